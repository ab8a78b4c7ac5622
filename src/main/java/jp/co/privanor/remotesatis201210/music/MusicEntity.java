/*
 * Holds one track's metadata as public string fields, and is Serializable so it can be passed in
 * serialized form; MusicController plays the path held in data.
 */
package jp.co.privanor.remotesatis201210.music;

import java.io.Serializable;

/**
 * 音楽情報エンティティクラス
 */
public class MusicEntity implements Serializable {
    /**
     * A fixed UID keeps serialized forms compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;
    /** データID */
    public String audio_id;
    /** データファイル先 */
    public String data;
    /** アルバム */
    public String album;
    /** アーティスト */
    public String artist;
    /** タイトル */
    public String title;
    /** トラック */
    public String track;
    /** 再生順 */
    public String play_order;
    /** 再生上の名前 */
    public String play_name;
}
