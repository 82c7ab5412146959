/*
 * Collects one feed entry's fields as the parser reports them and hands them on for storage. A
 * caller builds one object per feed, calls reset at the start of each entry, then calls setField
 * once per element; the feed-wide values, the feed base and the channel image, survive reset while
 * the entry values do not. setField resolves relative links against the entry's xml:base, which is
 * itself resolved against the feed base, and turns dates into the stored form. extractThumbnail,
 * getValues, addFields and addExtras then read the collected fields.
 */
package com.mivorio.dev19570.app221516;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Holds the fields of one feed entry while it is parsed. reset() clears the per-entry fields so
 * the object can be reused for the next entry.
 */
public final class FeedItem {

	/*package*/ boolean keepOriginal = false;
        /*package*/ String channelImage;
	/*package*/ String title;
	/*package*/ String guid;
	/*package*/ String link;
	/*package*/ String mediaLink;
        /*package*/ String thumbUrl;
	/*package*/ String description;
	/*package*/ String content;
        /*package*/ String encoded;
	/*package*/ String pubDate;
	/*package*/ String updatedDate;
	/*package*/ String fetchedDate;
	/*package*/ boolean hasDate;
	/**
	 * The entry's resolved xml:base; reset empties it, and the first xmlbase of an entry is
	 * resolved against feedBaseUrl.
	 */
	private String baseUrl;
	/**
	 * The feed's address without a file name or trailing slash, as set through feed_xmlbase.
	 */
	private String feedBaseUrl;
        /*package*/ long feedId;
        /*package*/ ContentResolver resolver;
        /*package*/ boolean enabled;
        /*package*/ boolean valid;

	/*package*/ FeedItem(ContentResolver resolver, long feedId, boolean enabled, boolean keepOriginal) {
            this.enabled = enabled;
            this.resolver = resolver;
            this.feedId = feedId;
            this.keepOriginal = keepOriginal;
            // The stored form of the construction time, shared by every entry read through this
            // object.
            fetchedDate = DateUtil.getCurrentDate();
            // This must run after fetchedDate is set, because reset() copies fetchedDate into
            // pubDate as the default date.
            reset();
            // feedBaseUrl and channelImage apply to the whole feed, so reset() leaves them alone
            // and only the constructor clears them.
            feedBaseUrl = "";
            channelImage = "";
        }

        /* Resets the item fields */
	public final void reset() {
		title = "";
		guid = "";
		link = "";
                mediaLink = "";
                thumbUrl = "";
		description = "";
		content = "";
		// An entry with no pubdate element keeps the fetch time as its date. hasDate stays false,
		// so callers can tell the two cases apart.
		pubDate = fetchedDate;
		updatedDate = "";
                encoded = "";
		baseUrl = "";
		valid = true;
		hasDate = false;
	}

        /* Whether a link or base is relative, that is holds no http:// or https:// address */
        private static boolean isRelative(String value) {
            return value.indexOf("http://") == -1 && value.indexOf("https://") == -1;
        }

        /* Stores a parsed value in the field named by element */
	public final void setField(String element, String value) {
		// element is compared by reference with ==, so callers must pass the same string literals
		// used here; RssService passes literals, which Java interns.
		if (element == "title") {
			title = value;
		} else if (element == "guid") {
			guid = value;
		} else if (element == "link") {
			if (value.startsWith("/")) {
				value = value.substring(1, value.length());
			}
			if (value != null) {
				if (!baseUrl.equals("") && isRelative(value)) {
					link = baseUrl + "/" + value;
				} else {
					link = value;
				}
			}
			// Strip invalid characters
			link = link.replaceAll("\0", "");
			link = link.trim();
		} else if (element == "media_link") {
			// Resolved the same way as link, except that the result is not trimmed.
			if (value.startsWith("/")) {
				value = value.substring(1, value.length());
			}
			if (value != null) {
				if (!baseUrl.equals("") && isRelative(value)) {
					mediaLink = baseUrl + "/" + value;
				} else {
					mediaLink = value;
				}
			}
			// Strip invalid characters
			mediaLink = mediaLink.replaceAll("\0", "");
		} else if (element == "description") {
                        // Repeated elements are joined with one space, so "a" followed by "b"
                        // gives "a b".
                        if (!description.equals("")) {
                            description += " ";
                        }
			description += value;
		} else if (element == "content") {
                        if (!content.equals("")) {
                            // content is joined the same way as description.
                            content += " ";
                        }
			content += value;
		} else if (element == "pubdate") {
			hasDate = true;
			// Text that no DateUtil pattern reads becomes "", but hasDate is still set, so the
			// fetch-time default is replaced by an empty date; updated follows the same rule.
			pubDate = DateUtil.formatDate(DateUtil.parseDate(value));
		} else if (element == "updated") {
			hasDate = true;
			updatedDate = DateUtil.formatDate(DateUtil.parseDate(value));
		} else if (element == "thumb") {
			thumbUrl = value;
                } else if (element == "encoded") {
			encoded = value;
		} else if (element == "xmlbase") {
			// Slashes at both ends are stripped, so "/posts/" becomes "posts".
			if (value.startsWith("/")) {
				value = value.substring(1, value.length());
			}
			if (value.endsWith("/")) {
				value = value.substring(0, value.length() - 1);
			}
			if (baseUrl.equals("")) {
				if (!feedBaseUrl.equals("") && isRelative(value)) {
                                        baseUrl = feedBaseUrl + "/" + value;
                                } else {
                                        baseUrl = value;
                                }
			} else {
				baseUrl = baseUrl
						+ "/" + value;
			}
		} else if (element == "feed_xmlbase") {
                        int extNdx = value.lastIndexOf("/");
                        if ((extNdx != -1) && !value.startsWith("//", extNdx - 1) && (value.indexOf(".", extNdx) != -1)) {
                            // Remove any file name from base URL; a host right after "//" stays
                            value = value.substring(0, extNdx);
                        }
			if (value.endsWith("/")) {
				value = value.substring(0, value.length() - 1);
			}
                        feedBaseUrl = value;
		} else if (element == "channel_image") {
			channelImage = value;
		}
	}

        /* If no thumbnail is set yet, takes the src of the first img element in the given HTML.
         * Returns whether a thumbnail was found this way. */
        /*package*/ final boolean extractThumbnail(final String htmlBlock) {
            boolean foundThumbUrl = false;
            // An existing thumbnail wins, and the HTML is then not parsed at all.
            if ((thumbUrl == null) || thumbUrl.equals("")) {
                Document doc = Jsoup.parse(htmlBlock);
                if (doc == null) {
                    doc = Jsoup.parseBodyFragment(htmlBlock);
                }

                if (doc != null) {
                    // Only the first img in document order counts, so when RssService passes the
                    // content HTML followed by the description, an image in the content wins.
                    Element imgElem = doc.select("img").first();
                    if (imgElem != null) {
                        thumbUrl = imgElem.attr("src");
                    }
                }
                // An img with no src attribute yields an empty string, so the result stays false.
                if ((thumbUrl != null) && !thumbUrl.equals("")) {
                    foundThumbUrl = true;
                }
            }
            return foundThumbUrl;
        }

        /* The eight entry values by field name, and the item's tag under "ITEM" */
        public final Map getValues() {
            // The dates in the map are already in stored form or "", and pubdate holds the fetch
            // time when the entry gave no date.
            HashMap values = new HashMap();
            values.put("title", title);
            values.put("guid", guid);
            values.put("link", link);
            values.put("description", description);
            values.put("content", content);
            values.put("pubdate", pubDate);
            values.put("updated", updatedDate);
            values.put("encoded", encoded);
            values.put("ITEM", "item");
            return values;
        }

        /* The entry's own values that getValues leaves out */
        public final void addFields(ArrayList fields) {
            // Adds media_link and then thumb through EntryFieldBuilder.addCharacterField.
            EntryFieldBuilder.addCharacterField(fields, "media_link", mediaLink);
            EntryFieldBuilder.addCharacterField(fields, "thumb", thumbUrl);
        }

        /* The feed-wide values: the channel image and the date the feed was fetched */
        public final void addAllExtras(ArrayList fields) {
            addExtras(fields, true, true);
        }

        /**
         * channelImage is "" unless the feed set channel_image, and fetchedDate is always the
         * construction time in stored form.
         */
        public final void addExtras(ArrayList fields, boolean withChannelImage, boolean withFetchedDate) {
            if (withChannelImage) {
                EntryFieldBuilder.addCharacterField(fields, "channel_image", channelImage);
            }
            if (withFetchedDate) {
                EntryFieldBuilder.addCharacterField(fields, "fetched_date", fetchedDate);
            }
        }

}
