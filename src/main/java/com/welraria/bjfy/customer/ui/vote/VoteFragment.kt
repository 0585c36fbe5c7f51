/*
 * Lets the user pick one or more vote options and submit them as a single comma-separated channel
 * id string. Each option's click listener flips its indicator's enabled state and adds or removes
 * its id in selectedValues, so the two must stay in step. Submitting goes through
 * VoteViewModel.requestVote. On success the selection is cleared and the message panel is swapped
 * for the confirmation panel.
 */
package com.welraria.bjfy.customer.ui.vote

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.util.ClickThrottle
import com.zd.corelibrary.ext.showToast

class VoteFragment : BaseFragment<VoteViewModel>() {

    /**
     * Channel ids in the order they were picked, kept in step with the indicators by bindPayOption
     * and resetSelection.
     */
    private val selectedValues: MutableList<String> = mutableListOf()

    override fun initData(savedInstanceState: Bundle?) {
        adjustForStatusBar(requireView().findViewById(R.id.flToolbar))

        // Each option gets a fixed id, and these ids are exactly what end up in the submitted
        // string.
        bindPayOption(
            requireView().findViewById(R.id.votePay),
            requireView().findViewById(R.id.votePayTv),
            "01"
        )
        bindPayOption(
            requireView().findViewById(R.id.voteWechat),
            requireView().findViewById(R.id.voteWechatTv),
            "02"
        )
        bindPayOption(
            requireView().findViewById(R.id.voteYun),
            requireView().findViewById(R.id.voteYunTv),
            "03"
        )
        bindPayOption(
            requireView().findViewById(R.id.voteNum),
            requireView().findViewById(R.id.voteNumTv),
            "04"
        )

        requireView().findViewById<TextView>(R.id.voteSubmit).run {
            setOnClickListener {
                // With nothing selected, a toast is shown and no request is made.
                if (selectedValues.isNotEmpty()) {
                    var channelIdStr = ""
                    for (i in selectedValues) {
                        // Appends each id followed by a comma, e.g. picking "03" then "01" gives
                        // "03,01,", so the order follows click order rather than option order.
                        channelIdStr = "$channelIdStr$i,"
                    }
                    // Drop the trailing comma
                    channelIdStr = channelIdStr.substring(0, channelIdStr.length - 1)
                    // The string is built on every tap, but the request is sent only when
                    // ClickThrottle.isIntervalElapsed() returns true.
                    if (ClickThrottle.isIntervalElapsed()) {
                        submitVote(channelIdStr)
                    }
                } else {
                    activity?.let { it1 -> showToast(it1, "请选择～") }
                }
            }
        }
    }

    private fun submitVote(channelIdStr: String) {
        // Failures show the exception's message as a toast and leave the selection and panels
        // untouched, so the user can retry.
        viewModel.requestVote(channelIdStr, onSuccess = {
            resetSelection()
            requireView().findViewById<LinearLayout>(R.id.votePayMeg).run {
                visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.votePayOk).run {
                visibility = View.VISIBLE
            }
        }, onFailed = {
            activity?.let { it1 -> showToast(it1, it.message.toString()) }
        })
    }

    private fun resetSelection() {
        // Clears the list and disables all four indicators together, so the next tap on any option
        // selects it again.
        selectedValues.clear()
        requireView().findViewById<TextView>(R.id.votePayTv).isEnabled = false
        requireView().findViewById<TextView>(R.id.voteWechatTv).isEnabled = false
        requireView().findViewById<TextView>(R.id.voteYunTv).isEnabled = false
        requireView().findViewById<TextView>(R.id.voteNumTv).isEnabled = false
    }

    private fun bindPayOption(clickTarget: LinearLayout, indicator: TextView, channelId: String) {
        // The indicator's enabled state marks whether the option is selected
        clickTarget.setOnClickListener {
            // For example, the first tap on votePay enables votePayTv and adds "01", and a second
            // tap disables it and removes "01".
            if (indicator.isEnabled) {
                indicator.isEnabled = false
                selectedValues.remove(channelId)
            } else {
                indicator.isEnabled = true
                selectedValues.add(channelId)
            }
        }
    }


    override fun lazyLoad() {
    }

    override fun onResume() {
        super.onResume()
        // This is reapplied on every resume rather than once, so the status bar style is restored
        // whenever the fragment returns to the foreground.
        setStatusBarLight(false)
    }

    /**
     * 加载布局
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_vote
    }

}
