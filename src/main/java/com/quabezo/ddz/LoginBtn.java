/*
 * Login screen. On create and on each button press it resets PlatformWrapper.mShowingLogin and
 * starts the platform login, then disables the button until some caller re-enables it through
 * setBtnEnable. Back shows the exit warning, and destoryme finishes with result code 2 and the
 * intent pointed at DDZAndroid.
 */
package com.quabezo.ddz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.quabezo.ddz.bd.R;

public class LoginBtn extends Activity{
	
	/**
	 * Set in onCreate to the latest instance; never cleared here.
	 */
	public static LoginBtn _loginBtn = null;
	private Button gameLoginBtn;
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        _loginBtn = this;
        this.setContentView(R.layout.login);
        PlatformWrapper.mShowingLogin = false;
        PlatformWrapper.userLoginBtn();
        gameLoginBtn = (Button)findViewById(R.id.gameLoginBtn);
        setBtnEnable(false);
        gameLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setBtnEnable(false);
				PlatformWrapper.mShowingLogin = false;
				PlatformWrapper.userLoginBtn();
			}
		});
    }
    
    /**
     * Only valid after onCreate, which assigns gameLoginBtn.
     */
    public void setBtnEnable(Boolean enable){
    	gameLoginBtn.setEnabled(enable);
    }
    

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event ){
		if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0) ){ 
           if(DDZAndroid.exitGameFunc != null)
        	   DDZAndroid.exitGameFunc.exitWarnByNormal();
		}       
		return true;
	}
       
    public void destoryme(){
        Intent intent = getIntent(); 
        intent.setClass(this, DDZAndroid.class);
        setResult(2, intent); 
        finish();        
    }
}
