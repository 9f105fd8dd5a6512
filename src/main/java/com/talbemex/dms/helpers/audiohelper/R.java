package com.talbemex.dms.helpers.audiohelper;

@SuppressWarnings("all")
public final class R {
}
