/*
 * Shows a fixed statement layout under a title bar whose back action closes the host activity; the
 * title text comes from the localized award_root_successed string.
 */
package app.lock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;

public class RootStatementPage extends BasePage {

    public RootStatementPage(Context context) {
        super(context, R.layout.layout_root_statement_page);
        
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
    }
    
    
    @Override
    public ViewPresenter getTitleBar() {

        String statusStr =  UpdateServiceManager.getInstance().getString(R.string.award_root_successed);

        BaseTitleTemplate bbt = new BaseTitleTemplate(mContext, statusStr, true, getHostActivity());
        // Tapping the title's left button finishes the host activity.
        bbt.setLeftOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                getHostActivity().finish();
            }   
        });
        
        return bbt;
    }


}
