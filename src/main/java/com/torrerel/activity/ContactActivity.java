/*
 * Shows a contact screen with a toolbar and two e-mail address labels, and turns a tap on either
 * label into an e-mail compose request. BaseActivity calls the hooks. setContent installs the
 * layout and bindViews fills the @Bind fields from it. initViews and setHeader then attach
 * listeners to those fields, so they depend on running after binding.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

public class ContactActivity extends BaseActivity {

    @Bind(R.id.toolbar)

    Toolbar toolbar;

    @Bind(R.id.contact_email)
    TextView contactEmail;

    @Bind(R.id.cooperate_email)
    TextView cooperateEmail;

    @Override
    protected void setContent() {

        setContentView(R.layout.activity_contact_us);

    }


    @Override
    protected void bindViews() {

        ButterKnife.bind(this);

    }

    @Override
    protected void initViews() {

        contactEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because this listener is attached only to contactEmail, a
                // TextView; whatever text the label shows becomes the address.
                TextView tv = (TextView) v;
                String address = tv.getText().toString();

                showEmailSendActivity(address);
            }
        });

        // Handled the same way as the first label, so each label mails the address it displays.
        cooperateEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                String address = tv.getText().toString();

                showEmailSendActivity(address);
            }
        });

    }

    @Override
    protected void setHeader() {

        toolbar.setHeaderTitle(R.string.contact_title);
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the screen without setting a result.
                finish();
            }
        });

    }

    /**
     * The address is both the ACTION_SENDTO mailto: Uri and the only CC entry. Subject and body
     * are fixed texts.
     */
    private void showEmailSendActivity( String address ) {

        Uri addressee = Uri.parse("mailto:" + address);
        String[] adds = new String[] { address };

        Intent intent = new Intent(Intent.ACTION_SENDTO,addressee);
        intent.putExtra(Intent.EXTRA_CC, adds);
        intent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");
        intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");
        // The chooser makes the user pick a mail app each time instead of falling back to a
        // default handler.
        startActivity(Intent.createChooser(intent,"请选择邮件类应用"));

    }
}
