/*
 * OK with a non-blank e-mail stores the account through GoogleSignIn.remember. It returns the
 * e-mail, plus an ID token when the intent carried a server client id.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Google's account screen: the user types the e-mail of the account to sign in with.
 * OK answers RESULT_OK with the account, and an ID token for the server client id when one was
 * asked for (an unsigned JWT, the same each time for one account and client id); back answers
 * RESULT_CANCELED without data.
 */
public class GoogleSignInActivity extends Activity {
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_EMAIL_REQUESTED = "emailRequested";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN = "idToken";

    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailField = new EditText(this);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(view -> signIn());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(emailField);
        layout.addView(okButton);
        setContentView(layout);
    }

    private void signIn() {
        String email = emailField.getText().toString().trim();
        if (email.isEmpty()) {
            emailField.setError("E-mail");
            return;
        }
        String clientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
        GoogleSignInAccount account = new GoogleSignInAccount(email, clientId == null ? null : idToken(email, clientId));
        GoogleSignIn.remember(this, account);
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_ID_TOKEN, account.getIdToken()));
        finish();
    }

    private String idToken(String email, String clientId) {
        try {
            JSONObject claims = new JSONObject()
                    .put("iss", "google-sign-in-stand-in")
                    .put("aud", clientId)
                    .put("sub", email);
            if (getIntent().getBooleanExtra(EXTRA_EMAIL_REQUESTED, false)) {
                claims.put("email", email);
            }
            // Unsigned, unlike Google-issued ID tokens, which Google signs.
            return encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
