/*
 * An EditText that reports cursor moves to a native-side object and flattens pasted text in
 * single-line fields. Each instance carries an object id, set through SetObjectId, which is passed
 * to PfQueueEvent when the selection changes. mIsTextChanged, set through SetIsTextChanged,
 * suppresses that report for the next selection change only, because onSelectionChanged always
 * resets it.
 */
package com.veldemex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.veldemex.message.PfQueueEvent;

public class ArtsEditText extends EditText
{
	/*******************************************
	 * 	Variables
	 *******************************************/
	private int mObjectId;			// natvie 코드의 각 edit text의 객체 아이디
	private boolean mIsTextChanged = false;
	/**
	 * Defaults to 1, so paste flattening applies unless setMaxLine gives another value.
	 */
	private int maxLine = 1;
	
	/*******************************************
	 * 	Constructor & override function
	 *******************************************/
	public ArtsEditText( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}
	
	public ArtsEditText(Context context, AttributeSet attrs)
	{
		super( context, attrs );
	}

	public ArtsEditText(Context context)
	{		
		super(context);
	}
	
	/*******************************************
	 * 	Accessors
	 *******************************************/
	public final int GetObjectId()
	{
		return mObjectId;
	}
	
	public final boolean GetIsTextChanged()
	{
		return mIsTextChanged;
	}
	
	public void SetObjectId(int _objectId)
	{
		mObjectId = _objectId;		
	}
	
	public void SetIsTextChanged( boolean _isTextChanged )
	{
		mIsTextChanged = _isTextChanged;
	}
	
	public void setMaxLine( int _maxLine )
	{
		maxLine = _maxLine;
	}
	
	/*******************************************
	 * 	Protected API
	 *******************************************/	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd)
	{
		// A selection change counts as a pure cursor move only when no text change was flagged.
		if ( false == mIsTextChanged )
		{
			// not text changed
			PfQueueEvent.getInstance().CallOnEditTextChangedCursorForce( mObjectId );
		}
			
		mIsTextChanged = false;
	}
	
	@Override
	public boolean onTextContextMenuItem(int id)
	{
		// The superclass runs first, so the clipboard text is already in the field when
		// onTextPaste reads it. The original consumed result is still returned.
		boolean consumed = super.onTextContextMenuItem(id);
		switch (id)
		{
			case android.R.id.paste:
				onTextPaste();
				break;
		}
		return consumed;
	}
	
	public void onTextPaste()
	{
		if (getText() == null)
		{
			return;
		}

		if (maxLine == 1)
		{
			// Works on the whole field, not only the pasted part. Line separators become spaces,
			// then every run of whitespace collapses to one space. For example, "a\n\n  b" becomes
			// "a b".
			String replaceText = System.getProperty( "line.separator" );
			String buf = this.getText().toString()
					.replaceAll( replaceText, " " )
					.replaceAll( "\\s+", " " );
			setText( buf );
		}
	}
}
