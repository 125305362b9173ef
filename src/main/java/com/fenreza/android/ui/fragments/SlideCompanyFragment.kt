/*
 * Shows one intro slide. onCreate copies the title, caption and image URL from the arguments under
 * keys param1 to param3, and onViewCreated puts them into the inflated layout, loading the image
 * through Glide.
 */
package com.fenreza.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.fenreza.android.R

/**
 * [Fragment] subclass
 */
class SlideCompanyFragment : Fragment() {

    var title: String? = null
    var caption: String? = null
    var icon: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("param1")
            caption = it.getString("param2")
            icon = it.getString("param3")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_company_intro_slide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null title or caption leaves the layout's own text in place.
        if (title != null) {
            requireView().findViewById<TextView>(R.id.labTitle).text = title
        }

        if (caption != null) {
            requireView().findViewById<TextView>(R.id.labDescription).text = caption
        }

        // Glide.with(this) ties the load to this fragment's lifecycle, and icon is passed without
        // a null check.
        Glide.with(this)
                .load(icon)
                .into(requireView().findViewById<RoundedImageView>(R.id.image))
    }

}
