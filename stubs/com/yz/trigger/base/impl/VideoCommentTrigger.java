/*
 * Stand-in for the maker's trigger SDK (not served by any registry): the video-comment trigger, which the
 * app only asks through TriggerManager.shouldTrigger; nothing registers it, so it has no action.
 */
package com.yz.trigger.base.impl;

import android.content.Context;

import com.yz.trigger.TriggerAction;
import com.yz.trigger.base.BaseTrigger;

public class VideoCommentTrigger extends BaseTrigger {

    public VideoCommentTrigger(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VideoComment";
    }

    @Override
    public TriggerAction createAction() {
        return null;
    }
}
