/*
 * Shows one of two help pages in the help_content container, chosen by the "page" extra. It also
 * stops the back key from leaving while edited text is pending. showInitialFragment runs once
 * views are ready and maps the page name to a fragment class name. showFragment reuses a fragment
 * the manager already holds under that name, or creates one, and swaps it in. editContent, set
 * through setEditContent, is the only state that onBackPressed consults.
 */
package fubao.android.ui.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import fubao.android.R;
import fubao.android.commons.FragmentPages;
import fubao.android.commons.widgets.dialog.ActivityCloseListener;
import fubao.android.commons.widgets.dialog.DialogBuilder;
import fubao.android.util.StringUtils;
import fubao.android.ui.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.help_more_layout)
public class HelpMoreActivity extends BaseActivity implements ActivityCloseListener {
    
    
 private final String ticklingTag = "tickling", aboutTag = "about";
    
    /**
     * Filled from the intent before views are built. showInitialFragment calls equals on it, so it
     * must not be null by then.
     */
    @Extra("page")
    String pageName;
    
    private String editContent;
 
   
    
    private void showFragment(String fragmentName){
        
        FragmentManager fm = getSupportFragmentManager();

        
        // The tag is the class name, so a fragment the manager already holds under that tag is
        // reused rather than duplicated.
        Fragment fragment = fm.findFragmentByTag(fragmentName);
        
        if (fragment == null) {
            // Fragment.instantiate creates the fragment reflectively from its class name through
            // its no-argument constructor.
            fragment = Fragment.instantiate(this, fragmentName);
        }

        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment sits in help_content and adds this one under the same
        // tag used for the lookup above.
        ft.replace(R.id.help_content, fragment, fragmentName );
        ft.commit();
    }
  

    @Override
    public void onActivityClose() {
        finish();
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }

    @AfterViews
    public final void showInitialFragment() {
        
        // Only "tickling" and "about" select a page. Any other value leaves help_content empty.
        if(pageName.equals("tickling")){
            showFragment(FragmentPages.ticklingFragment.getName());
        }else if(pageName.equals("about")){
            showFragment(FragmentPages.aboutFragment.getName());
        }
    }

    @Override
    public void onBackPressed() {
        
        // Unsaved text triggers a confirmation dialog instead of leaving. This activity is the
        // close listener, so confirming reaches onActivityClose and finishes it.
        if(!StringUtils.isEmpty(editContent)) {
            DialogBuilder
                    .create(this, this)
                    .setMessage("您的编辑内容还没有进行保存! 确定要离开此页吗？")
                    .show();
        }
        else {
            super.onBackPressed();
        }
        
    

}
}
