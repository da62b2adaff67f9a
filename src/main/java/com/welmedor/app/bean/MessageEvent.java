/*
 * Carries an event over an event bus: msg names the event and is fixed at construction, while the
 * payload fields are set afterwards as needed. Fields never set stay null, or 0 for percent and
 * position, so a receiver reads only the fields its event name fills.
 */
package com.welmedor.app.bean;

import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.bean.IMsg;

import java.util.List;

/** EventBus event: a name plus optional payload fields. */
public class MessageEvent {
    private String msg;
    private String content;
    private String data;
    private GroupInfo groupInfo;
    private IMsg iMsg;
    private List<IMsg> messageList;
    private float percent;
    private int position;

    /**
     * msg has no setter, so the event name can't change once the event exists.
     */
    public MessageEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() { return msg; }
    public String getContent() { return content; }
    public void setContent(String v) { content = v; }
    public String getData() { return data; }
    public void setData(String v) { data = v; }
    public GroupInfo getGroupInfo() { return groupInfo; }
    public void setGroupInfo(GroupInfo v) { groupInfo = v; }
    public IMsg getiMsg() { return iMsg; }
    public void setiMsg(IMsg v) { iMsg = v; }
    public List<IMsg> getMessageList() { return messageList; }
    public void setMessageList(List<IMsg> v) { messageList = v; }
    public float getPercent() { return percent; }
    public void setPercent(float v) { percent = v; }
    public int getPosition() { return position; }
    public void setPosition(int v) { position = v; }
}
