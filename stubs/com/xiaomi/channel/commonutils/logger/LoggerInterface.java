// Stand-in for Xiaomi push SDK (com.xiaomi.channel.commonutils.logger.LoggerInterface): where the push
// service writes its log.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

	void setTag(String tag);

	void log(String content, Throwable t);

	void log(String content);
}
