package com.jiuwan.sdk.callback;

/** Stand-in for the channel host's ExitListener: the plug-in only passes it on. */
public interface ExitListener {
}
