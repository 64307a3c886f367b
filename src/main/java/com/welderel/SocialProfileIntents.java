package com.welderel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galletix.schemas.itinerary.SocialProfile;
import com.welderel.utils.StringUtils;

public final class SocialProfileIntents
{
	public static boolean openProfile(final Context context, final SocialProfile facebookProfile)
	{
		// A null profile gives false; the short-circuit means the web fallback runs only when the
		// uid route returned false.
		return (facebookProfile == null) ? false :
			(openByUid(context, facebookProfile) || openProfileUrl(context, facebookProfile));
	}

	private static boolean openFacebookUid(final Context context, final String uid)
	{
		return StringUtils.isEmpty(uid)
			? false
			: tryOpenByUid(context, uid);
	}

	public static boolean isLinkedInProfile(final SocialProfile profile)
	{
		return profile != null && isLinkedIn(profile.getType());
	}

	public static boolean isFacebook(final String type)
	{
		// Case-insensitive; a null type gives false.
		return "FACEBOOK".equalsIgnoreCase(type);
	}

	public static String getPictureUrl(final SocialProfile profile)
	{
		final String url;
		if (profile == null)
		{
			url = null;
		}
		else
		{
			// Tries the square, then the small, then the full picture address. For example, an
			// empty square address and a set small address return the small one; all three empty
			// give null.
			String u = profile.getSquarePictureUrl();
			if (StringUtils.isEmpty(u))
			{
				u = profile.getSmallPictureUrl();
				if (StringUtils.isEmpty(u))
				{
					u = profile.getPictureUrl();
					if (StringUtils.isEmpty(u))
					{
						u = null;
					}
				}
			}
			url = u;
		}
		return url;
	}

	public static boolean openByUid(final Context context, final SocialProfile profile)
	{
		return profile == null
			? false
			: isFacebook(profile.getType())
				? openFacebookUid(context, profile.getUid())
				: false;
	}

	private static boolean tryOpenByUid(final Context context, final String uid)
	{
		boolean opened;
		try
		{
			opened = openFacebookProfile(context, uid);
		}
		catch (final Exception e)
		{
			opened = false;
		}
		return opened;
	}

	public static boolean isLinkedIn(final String type)
	{
		return "LINKEDIN".equalsIgnoreCase(type);
	}

	private static boolean openProfileUrl(final Context context, final SocialProfile profile)
	{
		boolean opened;
		final String url = profile.getProfileUrl();
		if (StringUtils.isEmpty(url))
		{
			opened = false;
		}
		else
		{
			try
			{
				launchUrl(context, url);
				opened = true;
			}
			catch (final Exception e)
			{
				opened = false;
			}
		}
		return opened;
	}

	private static boolean openFacebookProfile(final Context context, final String uid)
	{
		boolean opened;
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + uid));
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
		{
			opened = false;
		}
		else
		{
			try
			{
				context.startActivity(intent);
				opened = true;
			}
			catch (final ActivityNotFoundException e)
			{
				opened = false;
			}
		}
		return opened;
	}

	private static void launchUrl(final Context context, final String url)
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Wraps the view intent in an untitled chooser; any exception here is turned into false by
		// openProfileUrl.
		context.startActivity(Intent.createChooser(intent, null));
	}

}
