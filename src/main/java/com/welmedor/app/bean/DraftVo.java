package com.welmedor.app.bean;

import java.util.List;

/** The unsent note draft, kept as JSON in preferences. */
public class DraftVo {
    private String content;
    private List<String> filePath;

    public String getContent() { return content; }
    public void setContent(String v) { content = v; }
    public List<String> getFilePath() { return filePath; }
    public void setFilePath(List<String> v) { filePath = v; }
}
