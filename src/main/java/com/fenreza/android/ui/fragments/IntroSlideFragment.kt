/*
 * Defines the argument keys shared by both intro slide fragments, and a fragment that shows one
 * onboarding slide from three resource ids. newInstance stores the title and description string
 * ids and the image drawable id in the arguments Bundle. onCreate reads them back, and
 * onViewCreated puts them into the slide layout.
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

/**
 * IntroSlideFragment2 writes and reads these same keys in its own newInstance and onCreate.
 */
const val ARG_TITLE = "param1"
const val ARG_DESCRIPTION = "param2"
const val ARG_ICON = "param3"


class IntroSlideFragment : Fragment() {
	private var title: Int? = null
	private var caption: Int? = null
	private var icon: Int? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// With no arguments Bundle, all three fields stay null. A Bundle that lacks one key gives
		// 0 for it, because getInt defaults to 0.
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
		return inflater.inflate(R.layout.fragment_intro_slide, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		title?.let { requireView().findViewById<TextView>(R.id.labTitle).setText(it) }
		caption?.let { requireView().findViewById<TextView>(R.id.labDescription).setText(it) }
		icon?.let { requireView().findViewById<ImageView>(R.id.image).setImageResource(it) }
	}
	
	companion object {
		fun newInstance(title: Int, caption: Int, icon: Int) =
			IntroSlideFragment().apply {
				arguments = Bundle().apply {
					putInt(ARG_TITLE, title)
					putInt(ARG_DESCRIPTION, caption)
					putInt(ARG_ICON, icon)
				}
			}
	}
}
