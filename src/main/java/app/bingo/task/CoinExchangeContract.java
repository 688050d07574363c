/*
 * Declares the coin exchange view and presenter: submitExchange sends the request, and the view
 * gets either an error code or the result map.
 */
package app.bingo.task;

import android.content.Context;

import java.util.Map;

public interface CoinExchangeContract {
    interface CoinExchangeView {
        void showExchangeError(int error);
        Context getViewContext();

        void showMessage(String message);

        void showExchangeResult(Map<String,String> result);
    }

    interface CoinExchangePresenter {
        void submitExchange(String redCoin,String mine);

        void cancel();
    }
}
