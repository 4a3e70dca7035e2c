/* Stand-in for the Baidu map SDK (not served by any registry): a suggestion answer (no suggestions are asked for here). */
package com.baidu.mapapi.search;

/**
 * Empty in this stub, while the Baidu SDK class carries the suggestions.
 */
public class MKSuggestionResult {
}
