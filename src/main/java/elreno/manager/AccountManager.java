package elreno.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the signed-in account and sends changes of it to the account service.
 */
public class AccountManager {
    static final Gson GSON = new Gson();
    /** One request at a time, in call order. */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();
    private static final AccountManager INSTANCE = new AccountManager();
    private Account account;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * The current account, or null until authenticated.
     */
    public Account getAccount() {
        return account;
    }

    void setAccount(Account account) {
        this.account = account;
    }

    public void updateAccount(Context context, Account account) {
        send(context, "PUT", "accounts/" + account.id, account, (code, body) -> {
            if (code / 100 == 2) setAccount(GSON.fromJson(body, Account.class));
        });
    }

    interface Response {
        /** code is 0 when the service could not be reached; body is the answer, else what went wrong. */
        void onResponse(int code, String body);
    }

    /**
     * Sends the body as JSON to the account service off the main thread and answers on it.
     */
    static void send(Context context, String method, String path, Object body, Response response) {
        String url = context.getString(R.string.account_service_url) + path;
        byte[] json = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        Handler main = new Handler(Looper.getMainLooper());
        NETWORK.execute(() -> {
            int code = 0;
            String answer = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json);
                }
                code = connection.getResponseCode();
                try (InputStream in = connection.getInputStream()) {
                    answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                answer = e.toString();
            }
            int finalCode = code;
            String finalAnswer = answer;
            main.post(() -> response.onResponse(finalCode, finalAnswer));
        });
    }
}
