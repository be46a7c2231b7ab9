/*
 * Groups news items by sender for a tabbed display. Items that are not individual go into one main
 * group under a localized common label. Individual items go under their sender, or under a
 * localized anonymous label when the sender is null. The sender array is sorted with the main
 * label first and the rest alphabetically. getNews returns the main list by matching object
 * identity with index 0.
 */
package tv.privara.frontstagesdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.TextHelper;

public class SenderGrouppedNews {

    private final String[] mSenders;
    private final List<News> mMainNews;
    private final HashMap<String, List<News>> mOtherNews;

    public SenderGrouppedNews(News...news){
        this(Arrays.asList(news));
    }

    /**
     * A null list throws IllegalArgumentException; an empty list gives an empty sender array and
     * no main group.
     */
    public SenderGrouppedNews(List<News> news){
        if(news == null){
            throw new IllegalArgumentException();
        }
        // Both labels are fetched once per construction, and later code compares against this
        // exact mainSender object with ==.
        final String defaultSender = TextHelper.getString(R.string.help_news_method_anonymous);final String mainSender = TextHelper.getString(R.string.help_news_method_common);
        HashMap<String, List<News>> other = new HashMap<>();
        List<News> main = null;

        for (News nws : news) {
            String sender = nws.isIndividual() ? nws.getSender() : mainSender;
            if (sender == null){
                sender = defaultSender;
            }
            List<News> list;
            // Reference comparison: only the mainSender object assigned above selects the main
            // group. An individual sender whose text equals the common label but is a different
            // object gets its own entry in the other map.
            if (sender == mainSender){
                if (main == null){
                    main = new ArrayList<>();
                }
                list = main;
            } else {
                list = other.get(sender);
                if (list == null){
                    list = new ArrayList<>();
                    other.put(sender, list);
                }
            }
            list.add(nws);
        }
        // The array is sized for every group. toArray fills the first other.size() slots, and the
        // spare last slot takes mainSender. For example, two individual senders plus main gives
        // count 3, keys in slots 0 and 1, and main in slot 2; the sort then moves main to slot 0.
        int count = other.size() + (main != null ? 1 : 0);

        String[] senders = other.keySet().toArray(new String[count]);
        if (main != null){
            senders[--count] = mainSender;
        }
        // The main sender always sorts first, the rest alphabetically
        Arrays.sort(senders, new Comparator<String>() {
            @Override public int compare(String lhs, String rhs) {
                // The == checks work only because every occurrence of the main label in the array
                // is the same mainSender object.
                if(lhs != mainSender && rhs != mainSender) {
                    return lhs.compareTo(rhs);
                }
                if(lhs == rhs){
                    return 0;
                }
                if (lhs == mainSender){
                    return -1;
                }
                return 1;
            }
        });
        this.mOtherNews = other;
        this.mMainNews = main;
        this.mSenders = senders;
    }

    public final String[] getSenders() {
        return mSenders;
    }

    public final String getSenderAt(int position){
        String[] senders = this.mSenders;
        int length = senders != null ? senders.length : 0;
        // An out-of-range position returns null instead of throwing.
        return (position >= 0 && position < length) ? senders[position] : null;
    }

    public final List<News> getNews(String sender){
        if(sender == null){
            return null;
        }
        // After sorting, the main label sits at index 0 whenever a main group exists, and the
        // match is by identity. The main list is therefore found only with the string taken from
        // getSenders or getSenderAt, not with an equal copy.
        if(mMainNews != null && sender == mSenders[0]){
            return mMainNews;
        }
        // The constructor always assigns a non-null map, so an unknown sender simply gives null.
        return mOtherNews != null ? mOtherNews.get(sender) : null;
    }
}
