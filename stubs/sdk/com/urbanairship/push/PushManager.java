package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Urban Airship's push manager (see UAirship): keeps the channel id, the tags and the
 * tag groups in memory; there is no GCM token, and it posts no notifications.
 */
public class PushManager {
    private final String channelId;
    private final Set<String> tags = new HashSet<>();
    private final Map<String, Set<String>> tagGroups = new HashMap<>();

    public PushManager(String channelId) {
        this.channelId = channelId;
    }

    /** No push comes through here to be shown: pushes reach the app through AirshipReceiver. */
    public void setNotificationFactory(DefaultNotificationFactory notificationFactory) {
    }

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

    public class TagEditor {
        private final Set<String> added = new HashSet<>();

        public TagEditor addTag(String tag) {
            added.add(tag);
            return this;
        }

        public void apply() {
            synchronized (PushManager.this) {
                tags.addAll(added);
            }
        }
    }

    public class TagGroupsEditor {
        private final Map<String, Set<String>> added = new HashMap<>();

        public TagGroupsEditor addTag(String group, String tag) {
            if (!added.containsKey(group)) {
                added.put(group, new HashSet<String>());
            }
            added.get(group).add(tag);
            return this;
        }

        public void apply() {
            synchronized (PushManager.this) {
                for (Map.Entry<String, Set<String>> entry : added.entrySet()) {
                    if (!tagGroups.containsKey(entry.getKey())) {
                        tagGroups.put(entry.getKey(), new HashSet<String>());
                    }
                    tagGroups.get(entry.getKey()).addAll(entry.getValue());
                }
            }
        }
    }
}
