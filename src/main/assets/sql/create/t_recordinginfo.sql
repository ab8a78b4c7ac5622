CREATE TABLE T_RecordingInfo (date TEXT, shape INTEGER, color INTEGER, remark INTEGER, memo TEXT);
