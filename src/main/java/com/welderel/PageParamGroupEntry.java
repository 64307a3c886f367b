package com.welderel;

import com.galletix.schemas.itinerary.HtmlPageParamsGroup;

import java.util.regex.Pattern;

/**
 * A filterable wrapper of a page params group.
 */
public final class PageParamGroupEntry {
  /**
   * A key used to identify the entry
   */
  private final String key;
  /**
   * A regular expression used to filter the entry
   */
  private Pattern filterPattern = null;
  /**
   * A flag to mark the group as checked
   */
  private boolean checked = false;
  /**
   * A flag to indicate is the group has been consumed
   */
  private boolean consumed = false;
  /**
   * A page params group
   */
  private final HtmlPageParamsGroup group;
  /**
   * A flag to indicate is the pattern is invalid
   */
  private boolean patternInvalid = false;

  /**
   * Constructor
   *
   * @param key   a key to access the group
   * @param group a page params group to wrap
   */
  public PageParamGroupEntry(String key, HtmlPageParamsGroup group) {
    // A null key is stored as an empty string, so getKey never returns null and removal by key in
    // the registry never sees null.
    this.key = (key == null ? "" : key);
    this.group = group;
  }

  /**
   * Returns a key identifying the entry
   *
   * @return corresponding {@code java.lang.String}
   */
  public String getKey() {
    return key;
  }

  /**
   * Sets new filter
   *
   * @param filter a regular expression to check
   */
  public void setFilter(String filter) {
    // There are three outcomes. A null filter means unfiltered and matches everything. A pattern
    // that fails to compile is marked invalid and matches nothing. Anything else is used as a
    // regular expression.
    Pattern pattern;
    boolean invalid;
    // special case is an unfiltered group
    if (filter == null) {
      // unfiltered does not mean invalid
      this.filterPattern = null;
      this.patternInvalid = false;
    } else {
      // assume the pattern is invalid until compiled
      invalid = true;
      // If compilation throws, pattern stays null and invalid stays true.
      pattern = null;
      // compile
      try {
        // assuming the filter is a valid pattern
        pattern = Pattern.compile(filter);
        // set the flag in case pattern failed to compile
        invalid = (pattern == null);
      } catch (Exception ex) {
        // the pattern stays marked invalid
      }
      // set the filter
      this.filterPattern = pattern;
      // set the invalid flag
      this.patternInvalid = invalid;
    }
  }

  /**
   * Sets the checked flag. Checked entries are removed from the registry once consumed.
   *
   * @param checked {@code true} if the item is checked, false otherwise
   */
  public void setChecked(boolean checked) {
    // In the registry, entries that are checked and also consumed are removed when the selection
    // is cleared or replaced.
    this.checked = checked;
  }

  /**
   * Returns the embedded group
   *
   * @return instance of {@code HtmlPageParamsGroup}
   */
  public HtmlPageParamsGroup getGroup() {
    return group;
  }

  /**
   * Marks the entry as consumed
   *
   * @param choice a flag indicating is the entry consumed
   */
  public void setConsumed(boolean choice) {
    consumed = choice;
  }

  /**
   * Tests {@code str} argument for conformance to the pattern
   *
   * @param str a {@code java.lang.String} to test
   * @return {@code true} if the string matches the pattern and {@code false} otherwise
   */
  public boolean matches(String str) {
    // assume no match
    boolean result = false;
    // find() matches anywhere in the string: the pattern "air" matches "Hotel airport". A null
    // string matches only an unfiltered entry, and any exception while matching counts as no
    // match.
    if (!patternInvalid) {
      // the pattern is valid. check the filter pattern
      if (filterPattern == null) {
        // an unfiltered item matches anything
        result = true;
      } else if (str != null) {
        try {
          // match the pattern
          result = filterPattern.matcher(str).find();
        } catch (Exception ex) {
          // just leave the result as it was
        }
      }
    }
    return result;
  }

  /**
   * Tests whether or not the entry is designated as checked
   *
   * @return {@code true} if the entry is checked and {@code false} otherwise
   */
  public boolean isChecked() {
    return checked;
  }

  /**
   * Tests whether or not the entry is designated as consumed
   *
   * @return {@code true} if the entry has been consumed and {@code false} otherwise
   */
  public boolean isConsumed() {
    return consumed;
  }
}
