/*
 * Shows a group's affiliations from a Realm query result, one row per affiliation with a name, a
 * role label and a photo loaded through Glide. The adapter registers no change listener on the
 * RealmResults itself, so the list refreshes only when its owner calls a notify method. Company
 * contacts and other members are labelled from different fields, and the signed-in user's row is
 * replaced with the user's own details.
 */
package com.fenreza.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.fenreza.android.R
import com.fenreza.android.models.realm.Affiliation
import com.fenreza.android.utilities.ChatsConstants
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.photoUri

import io.realm.RealmResults

class GroupAffiliationsListAdapter(
    val affiliations: RealmResults<Affiliation>
) : RecyclerView.Adapter<GroupAffiliationsListAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return affiliations.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The get on RealmResults can yield null here, and in that case the row is not bound at
        // all.
        affiliations[position]?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.group_affiliations_list_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Affiliation): Any = with(itemView) {
                // Company rows take both the name and the photo from the linked contact.
                if( item.contact.isCompany ){
                    findViewById<TextView>(R.id.labName).text = item.contact.name
                    findViewById<TextView>(R.id.labType).text = getStringAffiliationType(item.affiliation)
                    Glide.with(this@ViewHolder.itemView).load(item.contact.photoUri).into(findViewById<RoundedImageView>(R.id.imgPhoto))

                } else{
                    // The jid match ignores case. The signed-in user's row shows "Tu", KUtils.name
                    // and the user's photo instead of a role label.
                    if (item.contact.jid.equals(KUtils.getUserJid(),false)) {
                        findViewById<TextView>(R.id.labType).text = "Tu"
                        findViewById<TextView>(R.id.labName).text = KUtils.getName()
                        Glide.with(this@ViewHolder.itemView).load(KUtils.getUserPhoto())
                            .into(findViewById<RoundedImageView>(R.id.imgPhoto))
                    } else {
                        // Other members show the affiliation's own name rather than contact.name,
                        // while the photo still comes from the contact's photoUri.
                        findViewById<TextView>(R.id.labName).text = item.name
                        findViewById<TextView>(R.id.labType).text = getStringAffiliationType(item.affiliation)
                        Glide.with(this@ViewHolder.itemView).load(item.contact.photoUri)
                            .into(findViewById<RoundedImageView>(R.id.imgPhoto))
                    }
                }

        }

        /**
         * Only ChatsConstants.MEMBER and ADMIN get a label. Any other role value yields "", which
         * leaves labType blank.
         */
        private fun getStringAffiliationType(type: Int): String =
            when (type) {
                ChatsConstants.MEMBER -> "MEMBER"
                ChatsConstants.ADMIN -> "ADMIN"
                else -> ""
            }

    }

}
