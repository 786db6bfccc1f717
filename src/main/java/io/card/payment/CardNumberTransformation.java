/*
 * Shows text of nine or more characters in groups of four split by spaces, leaving the underlying
 * text unchanged.
 */
package io.card.payment;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public class CardNumberTransformation implements TransformationMethod{
	
	@Override
	public void onFocusChanged(View view, CharSequence sourceText,
			boolean focused, int direction, Rect previouslyFocusedRect) {
		 
	}

	@Override
	public CharSequence getTransformation(CharSequence charSequence, View view) {
		if(charSequence.length()>=9){
			StringBuilder numbers=new StringBuilder();
			for (int i=0;i<=charSequence.length()-1;i++) {
				// A space goes before indexes 4, 8 and 12, so "1234567890" shows as "1234 5678
				// 90".
				if(i!=0&&i%4==0)numbers.append(" ");
				numbers.append(charSequence.charAt(i));
				
			}
			
	        return numbers.toString();
		}else{
			return charSequence;
		}
	}
}
