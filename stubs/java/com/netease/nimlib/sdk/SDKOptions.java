// Stand-in for the NetEase NIM SDK: start options. The in-process SDK needs none of them.
package com.netease.nimlib.sdk;

public class SDKOptions {
}
