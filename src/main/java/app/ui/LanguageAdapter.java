/*
 * Lists languages from maps that hold "Name" and "ID", showing each name with a flag and making
 * the name tappable through LanguageClickListener. The flag is picked in two steps: the ID string
 * maps to an index from 0 to 6, and the index selects a drawable.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import app.session.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class LanguageAdapter extends RecyclerView.Adapter {
    public Context context;
    public String label;
    public PrefsStore helper;
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();

    public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public ImageView flagView;
        public TextView nameView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.textView30);
            this.flagView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * The context is kept for the PrefsStore built here, and the list is kept as given.
     */
    public LanguageAdapter(Context context2, ArrayList<HashMap<String, String>> items2, String label2) {
        this.context = context2;
        this.items = items2;
        this.label = label2;
        this.helper = new PrefsStore(context2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(ViewInflater.inflate(parent, R.layout.language_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
        languageViewHolder.nameView.setText(this.items.get(position).get("Name"));
        String itemId = this.items.get(position).get("ID");
        // Every row must carry an "ID"; a missing one throws NullPointerException here, before the
        // string switch.
        Objects.requireNonNull(itemId);
        // Stays -1 for any ID outside "1" to "7", and -1 matches no flag case below.
        int flagIndex = -1;
        switch (itemId) {
            case "1":
                flagIndex = 0;
                break;
            case "2":
                flagIndex = 1;
                break;
            case "3":
                flagIndex = 2;
                break;
            case "4":
                flagIndex = 3;
                break;
            case "5":
                flagIndex = 4;
                break;
            case "6":
                flagIndex = 5;
                break;
            case "7":
                flagIndex = 6;
                break;
            default:
                break;
        }
        // Worked example: ID "3" gives index 2, which sets flag_fr, and ID "7" gives index 6,
        // which sets flag_in. ID "8" leaves the index at -1, so no image is set and the ImageView
        // is left as it was.
        switch (flagIndex) {
            case 0:
                languageViewHolder.flagView.setImageResource(R.drawable.flag_us);
                break;
            case 1:
                languageViewHolder.flagView.setImageResource(R.drawable.flag_ae);
                break;
            case 2:
                languageViewHolder.flagView.setImageResource(R.drawable.flag_fr);
                break;
            case 3:
                languageViewHolder.flagView.setImageResource(R.drawable.flag_ru);
                break;
            case 4:
                languageViewHolder.flagView.setImageResource(R.drawable.flag_cn);
                break;
            case 5:
                languageViewHolder.flagView.setImageResource(R.drawable.flag_pk);
                break;
            case 6:
                languageViewHolder.flagView.setImageResource(R.drawable.flag_in);
                break;
            default:
                break;
        }
        // The listener captures the position of this bind, and a fresh listener replaces the old
        // one each time the row is bound.
        languageViewHolder.nameView.setOnClickListener(new LanguageClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
