/*
 * Three sign-status transitions: unchanged, guest to member, member to guest.
 */
package com.lanvezo.ott.datacenter.cloud.uds

enum class UserSignStatus {
    STATUS_NOT_CHANGE, STATUS_FROM_GUEST_TO_MEMBER, STATUS_FROM_MEMBER_TO_GUEST
}
