CREATE TABLE T_MediaInfo (audio_id TEXT, data TEXT, display_name TEXT, mime_type TEXT, title TEXT, album TEXT, album_id TEXT, artist TEXT, artist_id TEXT, track INTEGER);
