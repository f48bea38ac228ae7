/*
 * Shows the room topic and, only to users with manager power, its audit state, both read from
 * RoomTopicViewModel flows. onViewCreated gets the view model and starts one collector per flow in
 * the view's lifecycle scope. Each collector writes its own text view and sets that view's
 * visibility.
 */
package com.yy.dreamer.obbevia.topic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.yy.dreamer.obbevia.topic.viewmodel.RoomTopicViewModel
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The UGC room's topic line: the topic that RoomTopicViewModel gives for the user's role (hidden
 * while there is none) and, for the owner and managers, the audit state of the topic they set.
 */
class ObbeViaTopicComponent : BaseRoomComponent() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.drbase_layout_ugc_room_topic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val topicView = view.findViewById<TextView>(R.id.tv_room_topic_content)
        val stateView = view.findViewById<TextView>(R.id.tv_room_topic_state)
        // Scoped to the fragment rather than its view, so the same view model and its flows
        // outlive a recreated view.
        val viewModel = ViewModelProvider(this)[RoomTopicViewModel::class.java]
        // The collectors stop when the view is destroyed; collectLatest abandons an unfinished
        // update once a newer value arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.topicContent.collectLatest {
                topicView.text = it
                // Hides the whole topic line, state included, when the topic is null or empty.
                view.isVisible = !it.isNullOrEmpty()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.topicState.collectLatest {
                stateView.text = when {
                    // A null state or no manager power shows nothing; an auditing topic takes
                    // precedence over a rejected one.
                    it == null || !it.hasManagerPower -> null
                    it.isAuditing -> "话题审核中"
                    it.isAuditReject -> "话题审核未通过"
                    else -> null
                }
                // The state line shows only when one of the two audit texts was chosen.
                stateView.isVisible = !stateView.text.isNullOrEmpty()
            }
        }
    }
}
