/*
 * Shows one onboarding slide the same way as IntroSlideFragment and reuses its argument keys, but
 * inflates the second slide layout. newInstance stores the title, description and image resource
 * ids in the arguments. onCreate copies them to fields, and onViewCreated sets them on the
 * labTitle, labDescription and image views.
 */
package com.fenreza.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.fenreza.android.R

class IntroSlideFragment2 : Fragment() {
	private var title: Int? = null
	private var caption: Int? = null
	private var icon: Int? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The fields stay null only when no arguments were set; the layout then keeps its own text
		// and image.
		arguments?.let {
			title = it.getInt(ARG_TITLE)
			caption = it.getInt(ARG_DESCRIPTION)
			icon = it.getInt(ARG_ICON)
		}
	}
	
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View? {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_intro_slide_2, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		title?.let { requireView().findViewById<TextView>(R.id.labTitle).setText(it) }
		caption?.let { requireView().findViewById<TextView>(R.id.labDescription).setText(it) }
		icon?.let { requireView().findViewById<ImageView>(R.id.image).setImageResource(it) }
	}
	
	companion object {
		fun newInstance(title: Int, caption: Int, icon: Int) =
			IntroSlideFragment2().apply {
				arguments = Bundle().apply {
					putInt(ARG_TITLE, title)
					putInt(ARG_DESCRIPTION, caption)
					putInt(ARG_ICON, icon)
				}
			}
	}
}
