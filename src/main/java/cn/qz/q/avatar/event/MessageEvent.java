package cn.qz.q.avatar.event;

/**
 * @ClassName MessageEvent
 * @Description 事件对象
 */

public class MessageEvent {
}
