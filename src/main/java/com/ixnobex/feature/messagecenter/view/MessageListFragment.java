/*
 * Lists the signed-in user's messages and turns a click on one into an event. create stores the
 * empty text in the arguments. onCreateView sets up the list, its empty view and its adapter, then
 * fetches the messages with a GET whose answer lands on the main thread and fills the adapter. The
 * empty view stays shown while the adapter has no rows, so an error written into it is visible
 * only until messages arrive.
 */
package com.ixnobex.feature.messagecenter.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixnobex.feature.comment.R;
import com.ixnobex.feature.messagecenter.publish.entity.MessageEvent;
import com.ixnobex.feature.network.okhttp.NetworkRequest;
import com.ixnobex.library.base.entity.BaseRequestEntity;
import com.ixnobex.library.base.eventbus.LiveEventBus;
import com.lanreza.vidmate.manager.UserManager;

import java.util.List;

/**
 * The signed-in user's messages from the community's API (api/message/list, by "uid"), each with
 * who it is from and its text; a click posts the message on the LiveEventBus key
 * "key_message_event" for the screen to open what it is about.
 */
public class MessageListFragment extends Fragment {
    static final String ADDRESS = "https://api-service.example/api/message/list";

    public static MessageListFragment create(String from, String emptyText) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putString("empty", emptyText);
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_list_fragment, container, false);
        final ListView list = view.findViewById(R.id.message_list);
        final TextView empty = view.findViewById(R.id.message_empty);
        empty.setText(getArguments().getString("empty"));
        list.setEmptyView(empty);
        // An ArrayAdapter with no text view id needs message_item's root to be a TextView, which
        // the cast in getView also relies on.
        final ArrayAdapter<MessageEvent> adapter = new ArrayAdapter<MessageEvent>(inflater.getContext(), R.layout.message_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                MessageEvent m = getItem(position);
                // A message from a user with the nickname "Ann" and the text "hi" reads "Ann: hi";
                // with no user it shows the text alone.
                row.setText((m.userEntity == null ? "" : m.userEntity.getNickname() + ": ") + m.content);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) ->
                LiveEventBus.get().with("key_message_event", MessageEvent.class).setValue(adapter.getItem(position)));
        // A GET, so the params go into the query string; the answer is parsed as a list of
        // messages inside the API envelope.
        new NetworkRequest<BaseRequestEntity<List<MessageEvent>>>(ADDRESS, false,
                new TypeToken<BaseRequestEntity<List<MessageEvent>>>() {
                }.getType(), new NetworkRequest.Callback<BaseRequestEntity<List<MessageEvent>>>() {
            @Override
            public void onSuccess(BaseRequestEntity<List<MessageEvent>> response, Object extra, boolean isCache) {
                // addAll appends and refreshes the list; a reply with no data leaves it empty,
                // showing the empty text.
                if (response != null && response.getData() != null) {
                    adapter.addAll(response.getData());
                }
            }

            @Override
            public void onFailure(Exception exception, Object extra) {
                // Replaces the empty text, which the list shows while it has no rows.
                empty.setText(R.string.g_network_error);
            }
        }).param("uid", UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getCurrentUser().getId() : null)
                .execute();
        return view;
    }
}
