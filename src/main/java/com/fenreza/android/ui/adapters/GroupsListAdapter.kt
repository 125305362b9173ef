/*
 * Lists group chats backed by a live Realm collection. Each row shows the group's name and logo,
 * plus the admin's photo as a secondary icon. Passing true to RealmRecyclerViewAdapter makes it
 * refresh the list when the collection changes. Because of the constructor cast, groups must
 * really be an OrderedRealmCollection, or construction fails with a ClassCastException. Tapping a
 * row hands the Chat to itemClick.
 */
package com.fenreza.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.fenreza.android.R
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.utilities.ImageLoader

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

class GroupsListAdapter(
    private val groups: List<Chat>,
    private val itemClick: (Chat) -> Unit
) : RealmRecyclerViewAdapter<Chat, GroupsListAdapter.GroupViewHolder>(groups as OrderedRealmCollection<Chat>, true) {

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        // This reads from the constructor's groups reference, which is the same collection handed
        // to the superclass; the superclass also supplies the item count.
        holder.bind(groups[position], itemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.groups_list_item, parent, false)
        return GroupViewHolder(view)
    }

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(group: Chat, callback: (Chat) -> Unit) {
            itemView.apply {
                findViewById<TextView>(R.id.labName).text = group.name
                ImageLoader.loadPhoto(group, findViewById<RoundedImageView>(R.id.logo))
                // When a group has no admin, iconGroup is cleared.
                group.groupAdmin?.let {
                    ImageLoader.loadPhoto(it, findViewById<RoundedImageView>(R.id.iconGroup))
                } ?: findViewById<RoundedImageView>(R.id.iconGroup).setImageDrawable(null)
                setOnClickListener { callback(group) }
            }
        }
    }

}
