package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class DraftVo implements Serializable {
    private String content;
    private List<String> filePath;

    public String getContent() { return content; }
    public void setContent(String v) { content = v; }
    public List<String> getFilePath() { return filePath; }
    public void setFilePath(List<String> v) { filePath = v; }
}
