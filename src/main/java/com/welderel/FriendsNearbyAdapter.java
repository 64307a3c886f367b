/*
 * List adapter for nearby friends' social profiles that fills each row with a name, a position, a
 * location line and an avatar. The location line comes from the first usable source in a fixed
 * order, and app users get a colored label added. Avatars load through the activity's image loader
 * into a FadeInImageTarget kept in the ImageView's tag. The adapter is also a
 * HighPriorityKeyProvider passed to the cache controller, returning the picture URLs of the rows
 * currently on screen.
 */
package com.welderel;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.SocialProfile;
import com.welderel.ui.FadeInImageTarget;
import com.welderel.utils.DataStreams;
import com.welderel.utils.StringUtils;
import com.welderel.utils.cache.CacheController;
import com.welderel.utils.cache.HighPriorityKeyProvider;

import java.util.List;
import java.util.Vector;

class FriendsNearbyAdapter extends BaseAdapter implements HighPriorityKeyProvider<String> {
	
	final FriendsNearbyActivity activity;
	
	private final List<SocialProfile> profiles;
	
	/**
	 * The adapter hands itself to the cache controller through evictMatching at construction,
	 * before any row is bound.
	 */
	public FriendsNearbyAdapter(FriendsNearbyActivity parent, List<SocialProfile> profiles, CacheController cacheController) {
		super();
		this.activity = parent;
		this.profiles = profiles;
		cacheController.evictMatching(this);
	}
	
	/**
	 * Reuses the FadeInImageTarget stored in the ImageView's tag only while it still targets that
	 * same view; otherwise it creates one and stores it in the tag. LinkedIn profiles get the
	 * LinkedIn placeholder and all others the other placeholder. A reused target with a different
	 * placeholder is switched and shows the new placeholder at once, because a recycled row may
	 * have held the other kind of profile.
	 */
	private final FadeInImageTarget resolveAvatarView(ImageView avatarView, SocialProfile profile) {
		FadeInImageTarget existing = null;
		Object existingObj = avatarView.getTag();
		if (existingObj instanceof FadeInImageTarget) {
			existing = (FadeInImageTarget) existingObj;
			// A tag that points at another view is dropped and a new target is created.
			if (existing.getTarget() != avatarView) {
				existing = null;
			}
		}
		// placeholder depends on the profile
		final int defaultResId = SocialProfileIntents.isLinkedInProfile(profile) ? R.drawable.li_placeholder : R.drawable.fb_placeholder;
		if (existing == null) {
			// New targets start from the transparent 1x1 drawable, with the profile's placeholder
			// set as the override.
			existing = new FadeInImageTarget(avatarView, R.drawable.transparent1x1, 6);
			existing.setOverrideRes(defaultResId);
			avatarView.setTag(existing);
		} else {
			if (existing.getPlaceholderRes() != defaultResId) {
				existing.setOverrideRes(defaultResId);
				existing.showPlaceholderImage();
			}
		}
		return existing;
	}
	
	/**
	 * Returns the location text unchanged unless asWmUsr is set. When it is set, the app user
	 * label is appended, with " | " before it only when location text exists, and the label is
	 * colored with the link color. The label shrinks to 80% only when it follows location text.
	 * For example, "Berlin" gives "Berlin | " plus the label, with both spans starting at index 9.
	 * A null or empty location gives just the label, spanned from 0. With asWmUsr false and a null
	 * location, the result is null.
	 */
	private CharSequence buildLocationText(Resources res, String locationString, boolean asWmUsr) {
		CharSequence border = locationString;
		if (asWmUsr) {
			final String wmLabel = res.getString(R.string.friends_welderel_user);
			StringBuilder buf = new StringBuilder();
			boolean hasText = false;
			if (!StringUtils.isEmpty(locationString)) {
				hasText = true;
				buf.append(locationString);
				buf.append(" | ");
			}
			final int appendStart = buf.length();
			buf.append(wmLabel);
			SpannableString sb = new SpannableString(buf.toString());
			border = sb;
			final int wmLen = wmLabel.length();
			final int linkColor = res.getColor(R.color.text_link);
			sb.setSpan(new ForegroundColorSpan(linkColor), appendStart, appendStart + wmLen, 0);
			if (hasText) {
				sb.setSpan(new RelativeSizeSpan(0.8f), appendStart, appendStart + wmLen, 0);
			}
		}
		return border;
	}
	
	/**
	 * Returns the location's name, or null when the location is null or its name is empty, so
	 * callers need only one null check.
	 */
	private String getLocationName(Location location) {
		String locationName = null;
		if (location != null) {
			locationName = location.getName();
			if (StringUtils.isEmpty(locationName)) {
				locationName = null;
			}
		}
		return locationName;
	}
	
	/**
	 * With a valid URL, the target is offered to the image loader, and the placeholder is shown if
	 * offer returns false. Without a valid URL, the default image is shown instead. A null target
	 * does nothing.
	 */
	private void updateAvatar(FadeInImageTarget imageTarget, String url) {
		boolean hasUrl = false, needDefault = true;
		if (imageTarget != null) {
			hasUrl = ServerUrlValidator.isValidUrl(url);
			if (hasUrl) {
				final boolean imageAvailable = activity.imageLoader.offer(imageTarget, url, null, false);
				needDefault = !imageAvailable;
			}
			if (needDefault) {
				if (hasUrl) {
					imageTarget.showPlaceholderImage();
				} else {
					imageTarget.showDefaultImage();
				}
			}
		}
	}
	
	/*
	 * convenience, non-contract method
	 */
	public SocialProfile getProfile(int position) {
		return profiles.get(position);
	}
	
	@Override
	public Vector<String> getHighPriorityKeys(Object itemParent) {
		Vector<String> keys = null;
		ListView boundView = activity.getListView();
		if (boundView != null) {
			final int count = getCount();
			if (count > 0) {
				final int firstPos = boundView.getFirstVisiblePosition();
				final int lastPos = boundView.getLastVisiblePosition();
				final int posStart = DataStreams.clampInt(0, firstPos, count - 1);
				final int posEnd = DataStreams.clampInt(posStart, lastPos, count - 1);
				for (int pos = posStart; pos <= posEnd; pos++) {
					SocialProfile profile = getProfile(pos);
					String url = SocialProfileIntents.getPictureUrl(profile);
					if (!StringUtils.isEmpty(url)) {
						if (keys == null) {
							keys = new Vector<String>();
						}
						keys.add(url);
					}
				}
			}
		}
		return keys;
	}

	@Override
	public int getCount() {
		return profiles.size();
	}

	@Override
	public Object getItem(int position) {
		return getProfile(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        View resultView = convertView;
		
        if (resultView == null) {
            // A row is inflated with the activity's base context only when no recycled view is
            // passed in.
            resultView = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.friends_nearby_row, null);
        }
        
        final Resources res = activity.getResources();
        final SocialProfile profile = profiles.get(position);
        final boolean hasWmUser = profile.isAppUser();
        final boolean travelingTo = profile.isOnTrip();
        
        TextView nameView = (TextView) resultView.findViewById(R.id.txt_name);
        TextView positionView = (TextView) resultView.findViewById(R.id.txt_position);
        TextView locationView = (TextView) resultView.findViewById(R.id.txt_location);
        View travelingIcon = resultView.findViewById(R.id.img_location);
        ImageView avatarView = (ImageView) resultView.findViewById(R.id.image);
        
        nameView.setText(profile.getFullName());
        
        boolean locationFound = false;
        boolean showTravelingIcon = false;
        
        // Location priority runs as follows: the first trip destination (with the traveling icon),
        // then the first relevant location, then the current location, then the hometown. Only the
        // first non-empty name is used.
        if (travelingTo) {
            List<Location> weldeRelLocations = profile.getWeldeRelLocations();
            if (weldeRelLocations != null && !weldeRelLocations.isEmpty()) {
                final String wmLocationName = getLocationName(weldeRelLocations.get(0));
                if (wmLocationName != null) {
                    final String wmLocationStr = res.getString(R.string.friends_traveling_to_format, wmLocationName);
                	// Trip destinations never get the app user label, because asWmUsr is false
                	// here.
                	locationView.setText(buildLocationText(res, wmLocationStr, false));
                    locationFound = true;
                    showTravelingIcon = true;
                }
            }
        }
        
        if (!locationFound) {
            List<Location> relevantLocations = profile.getRelevantLocations();
            if (relevantLocations != null && !relevantLocations.isEmpty()) {
                String relLocationName = getLocationName(relevantLocations.get(0));
                if (relLocationName != null) {
                	locationView.setText(buildLocationText(res, relLocationName, hasWmUser));
                    locationFound = true;
                }
            }
        }
        
        if (!locationFound) {
            Location loc = profile.getCurrentLocation();
            String currentLocation = getLocationName(loc);
            if (currentLocation != null) {
            	locationView.setText(buildLocationText(res, currentLocation, hasWmUser));
                locationFound = true;
            }
        }
        
        if (!locationFound) {
            Location loc = profile.getHomeTownLocation();
            String hometown = getLocationName(loc);
            if (hometown != null) {
            	locationView.setText(buildLocationText(res, hometown, hasWmUser));
                locationFound = true;
            }
        }
        
        // The icon's visibility is set both ways because a recycled row may still show it from an
        // earlier profile.
        if (showTravelingIcon) {
            travelingIcon.setVisibility(View.VISIBLE);
        } else {
            travelingIcon.setVisibility(View.GONE);
        }
        
        if (!locationFound) {
        	// without an app user label there is no text at all
        	final CharSequence defaultText = buildLocationText(res, null, hasWmUser);
        	if (defaultText == null) {
        		// The text is cleared so a recycled row does not keep the previous profile's
        		// location.
        		locationView.setText("");
        	} else {
        		locationView.setText(defaultText);
        	}
        }

        final String positionStr = profile.getPosition();
        // An empty position is cleared for the same recycling reason.
        if (StringUtils.isEmpty(positionStr)) {
        	positionView.setText("");
        } else {
        	positionView.setText(positionStr);
        }

        final FadeInImageTarget fadeInTarget = resolveAvatarView(avatarView, profile);
    	final String pictureUrl = SocialProfileIntents.getPictureUrl(profile);
    	// The avatar is requested only when the target does not already hold the image for this
    	// URL. When it does hold it and is still animating, the ImageView's animation is cleared.
    	if (!fadeInTarget.hasImageFor(pictureUrl)) {
    		updateAvatar(fadeInTarget, pictureUrl);
    	} else if (fadeInTarget.isAnimating()) {
    		avatarView.clearAnimation();
    	}
        
        return resultView;
	}
	
}
