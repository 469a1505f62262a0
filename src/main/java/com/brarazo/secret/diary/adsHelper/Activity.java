package com.brarazo.secret.diary.adsHelper;

/**
 * The screens that ask AdsManager for an ad.
 */
public enum Activity {
    ALL_LIST
}
