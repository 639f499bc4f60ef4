/*
 * Shows a list of Announcement items as three kinds of card: advertisement, message and poll. The
 * kind comes from the first three characters of each item's id. getItemViewType() sorts each row
 * into a kind, onCreateViewHolder() inflates the matching layout, and onBindViewHolder() sorts the
 * item the same way again before filling the holder. Three listener fields handle taps. Poll
 * buttons open a PollBottomSheet carrying the poll id and the chosen answer. A tap on a poll row
 * asks the server for the person's poll result. A tap on an advertisement row opens
 * AdvertisementActivity. The shared context must be a FragmentActivity for poll answers to work.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.common.AppConfig;
import app.common.PollBottomSheet;
import app.common.ProgressManager;
import app.model.Announcement;

import app.api.ApiClient;

import ir.taltanix.tabassom.AdvertisementActivity;
import ir.taltanix.tabassom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The list is stored as passed, not copied, so the caller's later changes show up in
     * getItemCount() and binding.
     */
    public ArrayList<Announcement> items;

    /**
     * Holds the three views of an advertisement row, looked up once when the holder is created so
     * that rebinding needs no further findViewById calls.
     */
    public class AdvertiseViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTimeView;
        public ImageView imageView;
        public TextView titleView;

        public AdvertiseViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.advertiseCardViewRowTitle);
            this.dateTimeView = itemView.findViewById(R.id.advertiseCardViewRowDateTime);
            this.imageView = itemView.findViewById(R.id.advertiseCardViewRowImage);
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public TextView dateTimeView;
        public TextView titleView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.messageCardViewRowTitle);
            this.dateTimeView = itemView.findViewById(R.id.messageCardViewRowDateTime);
            this.contentView = itemView.findViewById(R.id.messageCardViewRowContent);
        }
    }

    /**
     * Holds a poll row's texts and its three answer buttons; the buttons get their listener here,
     * once per holder, rather than on every bind.
     */
    public class PollViewHolder extends RecyclerView.ViewHolder {
        public Button agreeButton;
        public Button conditionAgreeButton;
        public TextView contentView;
        public TextView dateTimeView;
        public Button disAgreeButton;
        public TextView titleView;

        public PollViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.pollCardViewRowTitle);
            this.dateTimeView = itemView.findViewById(R.id.pollCardViewRowDateTime);
            this.contentView = itemView.findViewById(R.id.pollCardViewRowContent);
            this.agreeButton = itemView.findViewById(R.id.pollCardViewRowAgreement);
            this.disAgreeButton = itemView.findViewById(R.id.pollCardViewRowdisAgree);
            this.conditionAgreeButton = itemView.findViewById(R.id.pollCardViewRowConditionAgree);
            // The listener fields are set when the adapter is constructed, before RecyclerView
            // asks for any holder, so they are non-null here; all three buttons share one
            // listener, which tells them apart by view id.
            this.agreeButton.setOnClickListener(FeedAdapter.this.pollAnswerListener);
            this.disAgreeButton.setOnClickListener(FeedAdapter.this.pollAnswerListener);
            this.conditionAgreeButton.setOnClickListener(FeedAdapter.this.pollAnswerListener);
        }
    }

    public FeedAdapter(Context context, ArrayList<Announcement> items) {
        this.items = items;
        items.size();
        this.context = context;
    }

    // the view type comes from the item id prefix: ADV, MSG or POL
    @Override
    public int getItemViewType(int position) {
        char c;
        // An id shorter than three characters throws StringIndexOutOfBoundsException here, and a
        // null id throws NullPointerException.
        String prefix = this.items.get(position).id.substring(0, 3);
        // The hash only narrows the case, and equals() confirms it. For example "ADV" hashes to
        // 65·31·31 + 68·31 + 86 = 64659; another prefix with the same hash fails equals() and
        // falls to no match.
        switch (prefix.hashCode()) {
            case 64659:
                if (prefix.equals("ADV")) {
                    c = 0;
                    break;
                }
                // 65535 marks "no match", since a char cannot hold -1.
                c = 65535;
                break;
            case 76641:
                if (prefix.equals("MSG")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case 79405:
                if (prefix.equals("POL")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                // An unknown prefix gives type -1, and onCreateViewHolder() returns no holder for it.
                return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These view types must match the values returned by getItemViewType().
        switch (viewType) {
            case 0:
                // The row is inflated with attachToRoot false because RecyclerView adds the row to
                // the parent itself.
                return new AdvertiseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.advertise_row_layout, parent, false));
            case 1:
                return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row_layout, parent, false));
            case 2:
                return new PollViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.poll_row_layout, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Announcement item = this.items.get(position);
        // A null item is not bound, so a reused holder keeps showing whatever it showed before.
        if (item != null) {
            char c;
            // This repeats the classification in getItemViewType(). The two must stay in step, because the
            // holder casts below depend on it.
            switch (item.id.substring(0, 3).hashCode()) {
                case 64659:
                    if (item.id.substring(0, 3).equals("ADV")) {
                        c = 0;
                        break;
                    }
                    c = 65535;
                    break;
                case 76641:
                    if (item.id.substring(0, 3).equals("MSG")) {
                        c = 1;
                        break;
                    }
                    c = 65535;
                    break;
                case 79405:
                    if (item.id.substring(0, 3).equals("POL")) {
                        c = 2;
                        break;
                    }
                    c = 65535;
                    break;
                default:
                    c = 65535;
                    break;
            }
            switch (c) {
                case 0:
                    // This cast only succeeds because the prefix here gave the same view type when
                    // the holder was created.
                    AdvertiseViewHolder advertiseHolder = (AdvertiseViewHolder) holder;
                    advertiseHolder.titleView.setText(item.title);
                    advertiseHolder.dateTimeView.setText(item.dateTime);
                    // The image URL is AppConfig.baseUrl directly concatenated with
                    // imagePath, with no separator added.
                    RequestCreator imageRequest = Picasso.get().load(AppConfig.baseUrl + item.imagePath);
                    imageRequest.noFade();
                    // Loading into the same ImageView again replaces any earlier request Picasso
                    // still has pending for it, so a reused row does not end up with the previous
                    // item's image.
                    imageRequest.into(advertiseHolder.imageView, null);
                    // The tags are keyed by string resource ids so that two values can sit on one
                    // view; advertiseClickListener reads both back.
                    advertiseHolder.itemView.setTag(R.string.AdvertiseId, item.id);
                    advertiseHolder.itemView.setTag(R.string.AdvertiseTitle, item.title);
                    advertiseHolder.itemView.setOnClickListener(this.advertiseClickListener);
                    return;
                case 1:
                    MessageViewHolder messageHolder = (MessageViewHolder) holder;
                    messageHolder.titleView.setText(item.title);
                    messageHolder.dateTimeView.setText(item.dateTime);
                    // Message rows get no click listener and carry no tags.
                    messageHolder.contentView.setText(item.content);
                    return;
                case 2:
                    PollViewHolder pollHolder = (PollViewHolder) holder;
                    pollHolder.titleView.setText(item.title);
                    pollHolder.dateTimeView.setText(item.dateTime);
                    pollHolder.contentView.setText(item.content);
                    // The poll id goes on each button for pollAnswerListener and on the row itself
                    // for pollResultListener; setting it on every bind keeps reused holders
                    // pointing at the current poll.
                    pollHolder.agreeButton.setTag(item.id);
                    pollHolder.disAgreeButton.setTag(item.id);
                    pollHolder.conditionAgreeButton.setTag(item.id);
                    pollHolder.itemView.setTag(item.id);
                    pollHolder.itemView.setOnClickListener(this.pollResultListener);
                    return;
                default:
                    return;
            }
        }
    }

    public View.OnClickListener pollAnswerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String answer = null;
            // The answer is chosen by button id. For example, the conditional button gives
            // "Conditional". Any other view leaves the answer null, and the sheet then receives a
            // null status.
            switch (v.getId()) {
                case R.id.pollCardViewRowAgreement:
                    answer = "Agree";
                    break;
                case R.id.pollCardViewRowConditionAgree:
                    answer = "Conditional";
                    break;
                case R.id.pollCardViewRowdisAgree:
                    answer = "disAgree";
                    break;
            }
            // The tag is the poll id set in onBindViewHolder; a button that was never bound would
            // have no tag, and toString() would throw.
            String tag = v.getTag().toString();
            // context must be a FragmentActivity, otherwise this cast throws.
            FragmentManager supportFragmentManager = ((FragmentActivity) FeedAdapter.this.context).getSupportFragmentManager();
            PollBottomSheet pollBottomSheet = new PollBottomSheet();
            Bundle bundle = new Bundle();
            bundle.putString("pollId", tag);
            bundle.putString("status", answer);
            // PollBottomSheet gets the poll id and the answer through its arguments under the keys
            // "pollId" and "status".
            pollBottomSheet.setArguments(bundle);
            pollBottomSheet.show(supportFragmentManager, "fragment_edit_name");
        }
    };

    public View.OnClickListener advertiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FeedAdapter.this.context, AdvertisementActivity.class);
            // Both tags come from onBindViewHolder; a row without them would throw on toString().
            intent.putExtra("ID", v.getTag(R.string.AdvertiseId).toString());
            intent.putExtra("TITLE", v.getTag(R.string.AdvertiseTitle).toString());
            FeedAdapter.this.context.startActivity(intent);
        }
    };

    public View.OnClickListener pollResultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A row without a poll id does nothing, so no request goes out and no progress
            // indicator appears.
            if (v.getTag() != null && !v.getTag().toString().isEmpty()) {
                FeedAdapter adapter = FeedAdapter.this;
                String pollId = v.getTag().toString();
                if (adapter == null) {
                    throw null;
                }
                ProgressManager.getInstance().show(adapter.context, "دریافت وضعیت نظرسنجی، لطفا منتظر بمانید ...");
                // The body takes the shape
                // {"name":"Polls-getPersonPollResult","param":[{"poll_id":pollId}]}.
                JSONObject itemJson = new JSONObject();
                try {
                    JSONArray itemsArray = new JSONArray();
                    JSONObject items = new JSONObject();
                    items.put("poll_id", pollId);
                    itemsArray.put(items);
                    itemJson.put("name", "Polls-getPersonPollResult");
                    itemJson.put("param", itemsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The response is read under the "items" key and handed to AnswerDialogCallback
                // together with this adapter.
                ApiClient.getInstance(adapter.context).sendRequest(itemJson, "items", new AnswerDialogCallback(adapter));
            }
        }
    };

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
