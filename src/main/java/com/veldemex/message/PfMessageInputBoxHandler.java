/*
 * Routes the message input box codes to the running LinePlay activity, reading the initial text
 * from the bundle and the input type or button text from Message.obj. Messages arriving while no
 * activity is available are dropped.
 */
package com.veldemex.message;

import android.os.Bundle;
import android.os.Message;

import jp.quatenex.lineplay.android.LinePlay;

public class PfMessageInputBoxHandler {

	static void Handler(Message message) {

		LinePlay linePlayInstance = (LinePlay)(jp.quatenex.lineplay.android.LinePlay.getJavaActivity());
		if(linePlayInstance == null)
		{
			return;
		}

		switch(message.what) {
			case PfMessageDefine.HANDLER_MSG_INPUT_SHOW:
			{
				Bundle bundle = message.getData();

				String inputInitText =  bundle.getString("msg");

				// The SHOW case casts obj to PfHandler.MessageTypeInt, so a sender must attach
				// that type; anything else throws ClassCastException. Codes outside the three
				// cases are ignored.
				int inputType = ((PfHandler.MessageTypeInt)(message.obj)).nValue;

				linePlayInstance.showMessageInputBox(inputType, inputInitText);
			}
			break;

			case PfMessageDefine.HANDLER_MSG_INPUT_HIDE:
			{
				linePlayInstance.hideMessageInputBox();
			}
			break;
			case PfMessageDefine.HANDLER_MSG_INPUT_SET_SEND_BTN:
			{
				String btnText = ((PfHandler.MessageTypeStr)(message.obj)).str;
				linePlayInstance.setMessageInputBoxSendButtonText(btnText);		
			}
			break;
		}
	}
}
