// Stand-in for Qiyu Unicorn (customer service): where a consultation was started from.
package com.qiyukf.unicorn.ysfkit.unicorn.api;

public class ConsultSource {
}
