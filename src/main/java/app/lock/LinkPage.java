package app.lock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;

/**
 * A cloud tip's link (pivid 7799040): a title bar and a WebView that loads the intent's
 * "extra_url".
 */
public class LinkPage extends BasePage {

    public LinkPage(Context context) {
        super(context, R.layout.layout_link_page);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String url = getHostActivity().getIntent().getStringExtra("extra_url");
        ((WebView) contentView.findViewById(R.id.link_web_view)).loadUrl(url);
    }

    @Override
    public ViewPresenter getTitleBar() {

        String titleStr = UpdateServiceManager.getInstance().getString(R.string.link_page_title);

        BaseTitleTemplate bbt = new BaseTitleTemplate(mContext, titleStr, true, getHostActivity());
        // The back arrow finishes the host activity, as on plugin 119's other pages.
        bbt.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getHostActivity().finish();
            }
        });

        return bbt;
    }
}
