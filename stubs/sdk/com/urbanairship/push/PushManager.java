package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

/**
 * Stand-in for Urban Airship's push manager (see UAirship): keeps the channel id; the tags go
 * nowhere, there is no GCM token, and it posts no notifications.
 */
public class PushManager {
    private final String channelId;

    public PushManager(String channelId) {
        this.channelId = channelId;
    }

    /** No push comes through here to be shown: pushes reach the app through AirshipReceiver. */
    public void setNotificationFactory(DefaultNotificationFactory notificationFactory) {
    }

    /**
     * The choice is ignored; Urban Airship's push manager keeps it and updates the channel with
     * it.
     */
    public void setUserNotificationsEnabled(boolean enabled) {
    }

    public TagEditor editTags() {
        return new TagEditor();
    }

    public TagGroupsEditor editTagGroups() {
        return new TagGroupsEditor();
    }

    public String getGcmToken() {
        return null;
    }

    public String getChannelId() {
        return channelId;
    }

    /** Tags go to Urban Airship's server, which can't be had: they are kept nowhere. */
    public class TagEditor {
        public TagEditor addTag(String tag) {
            return this;
        }

        public void apply() {
        }
    }

    public class TagGroupsEditor {
        public TagGroupsEditor addTag(String group, String tag) {
            return this;
        }

        public void apply() {
        }
    }
}
