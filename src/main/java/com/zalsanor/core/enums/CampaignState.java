/*
 * Four campaign states: INACTIVE, ACTIVE, DEPRECATED and DISABLED.
 */
package com.zalsanor.core.enums;

public enum CampaignState {
    INACTIVE,
    ACTIVE,
    DEPRECATED,
    DISABLED;
}
