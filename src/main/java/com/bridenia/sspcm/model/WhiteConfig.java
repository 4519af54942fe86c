/*
 * Four string sets read from the configuration. Each is null when its list is absent, so lookups
 * must check for null first.
 */
package com.bridenia.sspcm.model;

import java.util.Set;

/**
 * Lists that forbid ads: programme (drama) ids, user group id parts, channel ids and user ids.
 */
public class WhiteConfig {

    /**
     * Because these are Sets, a repeated id collapses to one entry and only membership matters.
     */
    private Set<String> dramas;
    private Set<String> groups;
    private Set<String> channels;
    private Set<String> users;

    public Set<String> getDramas() {
        return dramas;
    }

    public void setDramas(Set<String> dramas) {
        this.dramas = dramas;
    }

    public Set<String> getGroups() {
        return groups;
    }

    public void setGroups(Set<String> groups) {
        this.groups = groups;
    }

    public Set<String> getChannels() {
        return channels;
    }

    public void setChannels(Set<String> channels) {
        this.channels = channels;
    }

    public Set<String> getUsers() {
        return users;
    }

    public void setUsers(Set<String> users) {
        this.users = users;
    }
}
