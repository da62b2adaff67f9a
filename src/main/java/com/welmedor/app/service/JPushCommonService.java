/*
 * Empty subclass that takes all its behaviour from JPush's JCommonService.
 */
package com.welmedor.app.service;

import cn.jpush.android.service.JCommonService;

public class JPushCommonService extends JCommonService {
}
