package jp.quatenex.common.android.notice.handler;

import jp.quatenex.common.android.notice.model.NoticeErrorDto;

import org.json.JSONObject;

public class ErrorJsonParser implements NoticeJsonParser<NoticeErrorDto> {
	@Override
	public NoticeErrorDto parse(JSONObject json) {
		NoticeErrorDto dto = new NoticeErrorDto();
		dto.errorCode = json.optInt("errorCode");
		dto.errorMessage = json.optString("errorMessage", null);
		return dto;
	}
}
