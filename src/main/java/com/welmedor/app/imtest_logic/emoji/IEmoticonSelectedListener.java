package com.welmedor.app.imtest_logic.emoji;

/** Told of a picked emoji ("/DEL" deletes back) or sticker. */
public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String catalog, String itemName);
}
