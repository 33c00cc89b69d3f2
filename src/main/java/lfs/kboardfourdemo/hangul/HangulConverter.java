/*
 * Converts text between what is typed on the keyboard and the text shown for the current typing
 * language, using static tables that every method reads and writes. loadTables must run first: it
 * sets encodingMode and reloads the jamo, font-key and pair tables. Other tables are public fields
 * that start empty or null and must be assigned before use. For the pair-coded modes, encodeHangul
 * turns each key into a two-character code and stripMarkers tidies it. composeJamo restores
 * markers, decodeHangul reads the pairs back, and composeSyllables folds lead, vowel and tail
 * codes into precomposed syllables. Modes 2, 3, 4 and 6 skip pair coding and map whole tokens
 * through doubleMap, multiKeyTable and fontKeyTables; mode 0 maps keys through fontKeyTables.
 */
package lfs.kboardfourdemo.hangul;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.input.KeyboardConfig;

/**
 * Reads the typing language's script mode from the inherited KeyboardConfig.currentMode when
 * tables are loaded; everything else here is static.
 */
public class HangulConverter extends KeyboardConfig {
   // Jamo classes stored in jamoTables[1]
   static int leadFlag = 1;
   /**
    * composeSyllables accepts a lead followed by a vowel, with a tail optional, and rejects any
    * other order of these kinds.
    */
   static int vowelFlag = 2;
   static int tailFlag = 3;

   /**
    * Entry 0 holds a numeric jamo code per token and entry 1 holds its kind. Both are
    * space-separated and line up by position with the tokens of fontKeyTables[0].
    */
   public static String[] jamoTables = new String[2];
   /**
    * Two space-separated token lists paired by position: applyPairs maps entry 0 tokens to entry 1
    * tokens, and applyDoubleMap and decodeWithPairs map entry 1 back to entry 0.
    */
   public static String[] doubleMap = new String[2];
   /**
    * Character-by-character table for mapShift: the character at a position in entry 0 maps to the
    * character at the same position in entry 1. With both empty, mapShift drops every character.
    */
   public static String[] shiftTables = {"", ""};
   /**
    * Space-separated token lists paired by position: remapKeys maps entry 0 to entry 1 and
    * unmapKeys maps entry 1 to entry 0. loadTables resets both to empty strings.
    */
   public static String[] fontKeyTables = new String[2];
   public static String[] spareTables = new String[2];
   /**
    * Character-by-character table for mapSymbols, set up like shiftTables; its entries start null,
    * so they must be assigned before mapSymbols runs.
    */
   public static String[] symbolTables = new String[2];
   /**
    * Token lists for mapShiftKeys, entry 0 mapped to entry 1 by position; both entries must be set
    * before use.
    */
   public static String[] shiftKeyTables = new String[2];

   /**
    * Script mode of the typing language: 0 unmaps keys and lower-cases (Latin, as the built-in
    * English), 1 passes text through, 2, 3, 4 and 6 decode with the tables. tableMode 0 converts
    * through lookupIndexes, and syllableMode 1 composes jamo into syllables.
    */
   public static int encodingMode = 0;
   public static int tableMode = 0;
   public static int syllableMode = 0;
   // Marks removed from typed input before it is matched: the zero-width characters.
   public static String stripPattern = "[\u200b\u200c\u200d]";

   // Multi-character mapping tables
   public static int maxKeyLength = 0;
   public static int spareCounter = 0;
   /**
    * Indexed by token length: row len holds space-separated source tokens in column 0 and their
    * replacements in column 1. Every row from 1 to maxKeyLength must exist when the table is set.
    */
   public static String[][] multiKeyTable = null;
   public static String[][] multiKeyAlias = null;

   // Character ranges used when composing jamo
   public static int consF = 0;
   /**
    * Inclusive character ranges: consF..consL and exF..exL are treated as consonants and
    * vowelL..vowelH as vowels by composeJamo and stripMarkers.
    */
   public static int consL = 0;
   public static int spareRangeLow = 0;
   public static int spareRangeHigh = 0;
   public static int spareCode = 0;
   public static int vowelL = 0;
   public static int vowelH = 0;
   public static int exF = 0;
   public static int exL = 0;
   public static int spareLimit = 0;

   // Hangul conversion keys and tables
   public static String vowelKeys = "";
   public static String secondKeys = "";
   public static String letterSource = "";
   public static String apostropheKeys = "";
   public static String fillerJamo = "";
   public static String vowelFinal = "";
   /**
    * Second character of a pair when a vowel key is not followed by a consonant, so the pair still
    * has two characters; decodeHangul then appends only the vowel, as long as fillerChar is not in
    * jamoBase.
    */
   public static char fillerChar = 0;
   /**
    * Encoded as escapeMark followed by fillerJamo; decodeHangul turns that pair back into this
    * character.
    */
   public static char separatorChar = 0;
   public static String shortVowelKeys = "";
   /**
    * Groups of keys that pair by position with extraChars: a key at position p of extraGroups[g]
    * encodes as escapeMark plus extraChars[g].charAt(p).
    */
   public static String[] extraGroups = null;
   public static int[] lookupMappings = null;
   public static int[] lookupOffsets = null;
   public static String[] extraChars = null;
   public static int[] extraCodes = null;
   public static String jamoBase = "";
   public static String vowelMapKeys = "";
   public static String consonantKeys = "";
   public static String doubleKeys = "";
   public static String doubleSecondKeys = "";
   public static String escapeMark = "";
   public static String separatorMarker = "";

   public static String[] lookupT = null;
   public static String[] lookupU = null;
   public static String[] lookupV = null;
   public static String[] lookupW = null;
   public static String[] lookupX = null;
   public static String[] lookupY = null;

   /**
    * Indexed by character code minus 32, so a space reads entry 0; the value found is appended as
    * decimal digits by encodeWithTable and convertPlain.
    */
   public static int[] lookupIndexes = null;
   public static int[] lookupCodes = null;

   // Index of the extra group matched by the last classifyChar call.
   private static int familyIdx = -1;

   static String symbolSource;
   static String[] symbolCodes;

   static {
      // Spaces are removed so that each character position lines up with the matching code string;
      // trimKeyTables repeats this after new strings are assigned.
      consonantKeys = consonantKeys.replaceAll(" ", "");
      doubleKeys = doubleKeys.replaceAll(" ", "");
      symbolSource = "\u00c4\u00b1\u00c4\u00b8\u00c3\u0178\u00c3\u017e\u00c3\u00be\u00c3\u201a\u00ef\u00bf\u00bd?\u00c3\u20ac\u00c3\u2026\u00c3\u2020\u00c3\u201e\u00c4\u20ac\u00c4\u201e\u00c3\u0192\u00c4\u201a\u00c3\u2021\u00c4\u0152\u00c4\u2020\u00ef\u00bf\u00bd?\u00c4\u017d\u00c3\u2030\u00c3\u02c6\u00c3\u0160\u00e1\u00ba\u00b8\u00c3\u2039\u00c4\u2019\u00c4\u2013\u00c4\u02dc\u00c4\u017e\u00c4\u00a2\u00e1\u00b8\u00a4\u00ef\u00bf\u00bd?\u00c3\u0152\u00c4\u00a8\u00e1\u00bb\u0160\u00c3\u017d\u00c4\u00ae\u00ef\u00bf\u00bd?\u00c4\u00b0\u00c4\u00b2\u00c4\u00b6\u00c4\u00b9\u00c4\u00bd\u00e1\u00b8\u00b6\u00c4\u00bb\u00ef\u00bf\u00bd?\u00c5\u2021\u00c3\u2018\u00c5\u2026\u00c5\u0192\u00c3\u02dc\u00c3\u201c\u00c3\u2019\u00c3\u2022\u00e1\u00bb\u0152\u00c6\u00a0\u00c3\u201d\u00c3\u2013\u00ef\u00bf\u00bd?\u00c5\u2019\u00c5\u201d\u00c5\u02dc\u00c5\u017e\u00c5\u00a0\u00c5\u0161\u00c8\u02dc\u00c5\u00a4\u00c5\u00a2\u00c8\u0161\u00c5\u00ae\u00c3\u0161\u00c3\u2122\u00c5\u00a8\u00e1\u00bb\u00a4\u00c6\u00af\u00c3\u203a\u00c3\u0153\u00c5\u00b0\u00c5\u00aa\u00c5\u00b2\u00e1\u00ba\u201a\u00e1\u00ba\u20ac\u00c5\u00b4\u00e1\u00ba\u201e\u00ef\u00bf\u00bd?\u00e1\u00bb\u00b2\u00c5\u00b6\u00c5\u00b8\u00e1\u00bb\u00b8\u00c5\u00bd\u00c5\u00b9\u00c5\u00bb\u00c3\u00a1\u00c3\u00a0\u00c3\u00a2\u00c3\u00a4\u00c7\u017d\u00c4\u0192\u00ef\u00bf\u00bd?\u00c3\u00a3\u00c3\u00a5\u00c4\u2026\u00c3\u00a6\u00c4\u2021\u00c4\u2039\u00c4\u2030\u00ef\u00bf\u00bd?\u00c3\u00a7\u00ef\u00bf\u00bd?\u00c4\u2018\u00c3\u00a9\u00c3\u00a8\u00c4\u2014\u00c3\u00aa\u00c3\u00ab\u00c4\u203a\u00c4\u2022\u00c4\u201c\u00c4\u2122\u00e1\u00ba\u00b9\u00c4\u0178\u00c4\u00a3\u00e1\u00b8\u00a5\u00c3\u00ad\u00c3\u00aci\u00c3\u00ae\u00c3\u00af\u00c4\u00af\u00e1\u00bb\u2039\u00c4\u00b3\u00c4\u00b7\u00c4\u00ba\u00c4\u00bc\u00c5\u201a\u00c4\u00be\u00c5\u201e\u00c5\u02c6\u00c3\u00b1\u00c5\u2020\u00c3\u00b3\u00c3\u00b2\u00c3\u00b4\u00c3\u00b6\u00c7\u2019\u00ef\u00bf\u00bd?\u00c3\u00b5\u00c5\u2018\u00ef\u00bf\u00bd?\u00c3\u00b8\u00c6\u00a1\u00c5\u201c\u00c5\u2022\u00c5\u2122\u00c5\u203a\u00c5\u00a1\u00c5\u0178\u00c8\u2122\u00c5\u00a5\u00c5\u00a3\u00e1\u00b9\u00ad\u00c3\u00ba\u00c3\u00b9\u00c3\u00bb\u00c3\u00bc\u00c7\u201d\u00c5\u00ab\u00c5\u00a9\u00c5\u00b1\u00c5\u00af\u00c5\u00b3\u00e1\u00bb\u00a5\u00c6\u00b0\u00e1\u00ba\u0192\u00ef\u00bf\u00bd?\u00c5\u00b5\u00e1\u00ba\u2026\u00c3\u00bd\u00e1\u00bb\u00b3\u00c5\u00b7\u00c3\u00bf\u00e1\u00bb\u00b9\u00c6\u00b4\u00c5\u00ba\u00c5\u00bc\u00c5\u00be";
      symbolCodes = new String[]{"\u00c2\u00a9", "\u00c2\u00a8", "\u00c2\u00a6", "\u00c2\u00a7", "\u00c2\u00aa", "^A", "%A",
            "`A", ";A", "&A", ":A", "-A", "$A", "~A", "@A", "=C", "|C", "%C", ">D", "|C", "%E", "`E", "|E",
            "\u00c2\u00a2E", ":E", "-E", ".E", "$E", "@G", "=G", "\u00c2\u00a4H", "%I", "`I", "~I", "\u00c2\u00a2I",
            "|I", "$I", ":I", ".I", "&I", "=K", "%L", "|L", "\u00c2\u00a2L", "=L", ">L", "|N", "~N", "=N", "%N",
            ">O", "%O", "`O", "~O", "\u00c2\u00a2O", "|O", "^O", ":O", "\u00c2\u00a2O", "&O", "%R", "|R", "=S",
            "|S", "%S", "\u00c2\u00a3S", "|", "=T", "\u00c2\u00a3T", ";U", "%U", "`U", "~U", "\u00c2\u00a2U",
            "\u00c2\u00a5U", "^U", ":U", "\u00c2\u00a2U", "-U", "$U", "%W", "`W", "^W", ":W", "%Y", "`Y", "^Y",
            ":Y", "~Y", "|Z", "%Z", ".Z", "%a", "`a", "^a", ":a", "|a", "@a", "-a", "~a", ";a", "$a", "&a", "%c",
            ".c", "^c", "|c", "=c", "|d", "-d", "%e", "`e", ".e", "^e", ":e", "|e", "@e", "-e", "$e",
            "\u00c2\u00a4e", "@g", "=g", "\u00c2\u00a4h", "%i", "`i", ".i", "^i", ":i", "$i", "\u00c2\u00a4i", "&i",
            "=k", "%l", "=l", "-l", "|l", "%n", "|n", "~n", "=n", "%o", "`o", "^o", ":o", "|o", "@o", "~o",
            "\u00c2\u00a2o", "\u00c2\u00a4o", "-o", "\u00c2\u00a5o", "&o", "%r", "|r", "%s", "|s", "=s",
            "\u00c2\u00a4s", "|t", "=t", "\u00c2\u00a4t", "%u", "`u", "^u", ":u", "|u", "-u", "~u", "\u00c2\u00a2u",
            ";u", "$u", "\u00c2\u00a4u", "\u00c2\u00a5u", "%w", "`w", "^w", ":w", "%y", "`y", "^y", ":y", "~y",
            "\u00c2\u00a5y", "%z", ".z", "|z"};
   }

   /**
    * Each input character is looked up as a one-character token in fontKeyTables[0], and the token
    * at the same position in fontKeyTables[1] is appended. Characters with no token are dropped,
    * except '#', which is kept. For example, with tables "a b" and "x yz", the input "ab#c" gives
    * "xyz#". fontKeyTables[1] needs at least as many tokens as entry 0.
    */
   private static String remapKeys(String text) {
      String result = "";
      String[] leftSet = fontKeyTables[0].split(" ");
      String[] rightSet = fontKeyTables[1].split(" ");

      // String.split never returns null or an empty array for a non-empty call like this, so the
      // loop always runs; an empty table string yields one empty token, which matches no
      // character.
      if (leftSet != null && leftSet.length > 0) {
         for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int kIdx = indexOfToken(leftSet, ch + "");
            if (kIdx >= 0) {
               result += rightSet[kIdx];
            } else if (ch == '#') {
               result += '#';
            }
         }
      }

      return result;
   }

   /**
    * Reverse of remapKeys, except that unmatched characters are kept as they are. Only
    * one-character tokens of fontKeyTables[1] can match, so with the tables above "xq" gives "aq",
    * while "yz" stays "yz".
    */
   private static String unmapKeys(String text) {
      String result = "";
      String[] keys = fontKeyTables[1].split(" ");
      String[] values = fontKeyTables[0].split(" ");

      if (keys != null && keys.length > 0) {
         for (int i = 0; i < text.length(); i++) {
            int kIdx = indexOfToken(keys, "" + text.charAt(i));
            if (kIdx >= 0) {
               result += values[kIdx];
            } else {
               result += text.charAt(i);
            }
         }
      }

      return result;
   }

   /**
    * Classifies one key and writes its position within the matching key string to indexOut[0].
    * Types: 8 separator, 0 vowelKeys, 9 doubleKeys, 1 vowelMapKeys, 2 consonantKeys, 5
    * shortVowelKeys, 10 apostrophe, 11 an extra group, 7 any other character below 255, and -1 for
    * the rest. Checks run in this order and the first match wins, so a key in both vowelKeys and
    * consonantKeys is type 0. Types 7 and 8 leave indexOut untouched.
    */
   static int classifyChar(char ch, int[] indexOut) {
      boolean found = false;
      int type = 7;

      if (ch == separatorChar) {
         type = 8;
      } else if (vowelKeys.indexOf(ch) >= 0) {
         indexOut[0] = vowelKeys.indexOf(ch);
         type = 0;
      } else if (doubleKeys.indexOf(ch) >= 0) {
         indexOut[0] = doubleKeys.indexOf(ch);
         type = 9;
      } else if (vowelMapKeys.indexOf(ch) >= 0) {
         indexOut[0] = vowelMapKeys.indexOf(ch);
         type = 1;
      } else if (consonantKeys.indexOf(ch) >= 0) {
         indexOut[0] = consonantKeys.indexOf(ch);
         type = 2;
      } else if (shortVowelKeys.indexOf(ch) >= 0) {
         indexOut[0] = shortVowelKeys.indexOf(ch);
         type = 5;
      } else if (ch == '\'') {
         // This writes -1 when apostropheKeys lacks the apostrophe; encodeHangul then emits
         // nothing for it.
         indexOut[0] = apostropheKeys.indexOf(ch);
         type = 10;
      } else if (extraGroups != null) {
         for (int i = 0; i < extraGroups.length; i++) {
            int idx = extraGroups[i].indexOf(ch);
            if (idx >= 0) {
               indexOut[0] = extraGroups[i].indexOf(ch);
               // Shared with encodeHangul, which reads this group index in case 11.
               familyIdx = i;
               type = 11;
               found = true;
               break;
            }
         }
         // When nothing matched, the result is the same as when extraGroups is null: 7 below 255
         // and -1 from 255 up.
         if (!found && ch < 255)
            return type;
         if (!found)
            return -1;
      } else if (ch >= 255) {
         type = -1;
      }

      return type;
   }

   /**
    * Exact string comparison that returns the first matching position; it returns -1 for a null or
    * empty array or when nothing matches.
    */
   private static int indexOfToken(String[] items, String token) {
      if (items != null && items.length > 0) {
         for (int i = 0; i < items.length; i++) {
            if (items[i].equals(token))
               return i;
         }
      }

      return -1;
   }

   /**
    * Uses the shared position of the two key strings: a key at position i of vowelMapKeys gives
    * consonantKeys.charAt(i). It returns an empty string when the key is absent, and consonantKeys
    * must be at least as long as vowelMapKeys.
    */
   public static String vowelToLetter(char vowelChar) {
      int index = vowelMapKeys.indexOf(vowelChar);

      if (index >= 0) {
         return consonantKeys.charAt(index) + "";
      }

      return "";
   }

   /**
    * In modes 0 to 4 and 6, composeJamo returns its input, so only decodeHangul changes the text.
    */
   public static String convertString(String text) {
      if (text == null) {
         return "";
      }

      String out = composeJamo(text);
      return decodeHangul(out);
   }

   /**
    * Call this after assigning consonantKeys or doubleKeys, so that positions line up again with
    * jamoBase and doubleSecondKeys.
    */
   public static void trimKeyTables() {
      consonantKeys = consonantKeys.replaceAll(" ", "");
      doubleKeys = doubleKeys.replaceAll(" ", "");
      return;
   }

   /**
    * The tables of the typing language. encodingMode takes the language's script mode
    * (KeyboardConfig.currentMode); the syllable switch, the pair length and the jamo, font and
    * pair tables start empty again and are filled from the language's table file, if it has one:
    * one line NAME=VALUE a table ("fontKeyTables[0]=..."), '#' starts a comment.
    */
   public static void loadTables(File file) {
      encodingMode = KeyboardConfig.currentMode;
      syllableMode = 0;
      maxKeyLength = 0;
      // The reset runs before the file check, so a language without a table file starts from empty
      // tables instead of the previous language's. shiftTables and symbolTables are not reset
      // here.
      jamoTables = new String[2];
      fontKeyTables = new String[]{"", ""};
      doubleMap = new String[2];
      if (!file.exists()) {
         return;
      }
      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
         String line;
         while ((line = reader.readLine()) != null) {
            int split = line.indexOf('=');
            if (line.startsWith("#") || split < 0) {
               continue;
            }
            String name = line.substring(0, split);
            // The value is everything after the first '=', so a value may itself contain '=';
            // names that are not recognised are ignored.
            String value = line.substring(split + 1);
            if (name.equals("syllableMode")) {
               syllableMode = Integer.parseInt(value);
            } else if (name.equals("maxKeyLength")) {
               maxKeyLength = Integer.parseInt(value);
            } else if (name.startsWith("jamoTables[")) {
               // The single digit after '[' picks the entry: "jamoTables[1]=..." has '1' at
               // position 11. A digit other than 0 or 1 throws ArrayIndexOutOfBoundsException,
               // which is not caught.
               jamoTables[name.charAt(11) - '0'] = value;
            } else if (name.startsWith("fontKeyTables[")) {
               fontKeyTables[name.charAt(14) - '0'] = value;
            } else if (name.startsWith("doubleMap[")) {
               doubleMap[name.charAt(10) - '0'] = value;
            }
         }
         reader.close();
      } catch (IOException e) {
         // Only IOException is caught, and entries read before the error stay set; a number that
         // fails to parse throws NumberFormatException to the caller.
         e.printStackTrace();
      }
   }

   /**
    * Reverse of vowelToLetter: consonantKeys position i gives vowelMapKeys.charAt(i), or an empty
    * string when the key is absent.
    */
   public static String letterToVowel(char consonantChar) {
      int index = consonantKeys.indexOf(consonantChar);

      if (index >= 0) {
         return vowelMapKeys.charAt(index) + "";
      }

      return "";
   }

   /**
    * Reverses encodeHangul for the pair-coded modes and then hands the result to composeSyllables,
    * which changes it only when syllableMode is 1.
    */
   public static String decodeHangul(String text) {
      String result = "";

      if (encodingMode == 0) {
         return unmapKeys(text);
      } else if (encodingMode == 1) {
         return text;
      }

      if (encodingMode == 3 || encodingMode == 2 || encodingMode == 4 || encodingMode == 6) {
         return decodeWithPairs(text);
      }

      // Reads the code as pairs (ch1, ch2). A matched pair advances two characters through the i++
      // at the end of the body; each continue skips that i++ and moves on by one character, so the
      // reader can realign. A lone last character is never read.
      if (text != null && text.length() > 0) {
         for (int i = 0; i < text.length() - 1; i++) {
            char ch1 = text.charAt(i);
            char ch2 = text.charAt(i + 1);
            String s1 = ch1 + "";
            String s2 = ch2 + "";

            // A '0' pair carries a literal character, the reverse of encodeHangul emitting "0"
            // plus the character.
            if (ch1 == '0') {
               result += ch2;
            } else if (!s2.equals(fillerJamo)) {
               // escapeMark pairs: a jamoBase code gives the vowelMapKeys key (encode case 1), and
               // a vowelFinal code gives the shortVowelKeys key (encode case 5).
               if (s1.equals(escapeMark)) {
                  int codeIdx = jamoBase.indexOf(ch2);

                  if (codeIdx >= 0) {
                     result += vowelMapKeys.charAt(codeIdx);
                  } else {
                     codeIdx = vowelFinal.indexOf(ch2);

                     if (codeIdx < 0) {
                        int altIdx = findExtraGroup(ch2);
                        if (altIdx >= 0) {
                           result += extraGroups[altIdx];
                        }
                     } else {
                        result += shortVowelKeys.charAt(codeIdx);
                     }
                  }
               } else if (s1.equals(separatorMarker)) {
                  int codeIdx = jamoBase.indexOf(ch2);

                  if (codeIdx < 0) {
                     continue;
                  }
                  result += consonantKeys.charAt(codeIdx);
               } else {
                  // A vowel pair from encode case 0 or 9: ch1 gives the vowel and ch2, when it is
                  // a jamoBase code, the consonant that followed it. With vowelKeys "a",
                  // secondKeys "A", consonantKeys "k" and jamoBase "K", the pair "AK" decodes to
                  // "ak".
                  int codeIdx = secondKeys.indexOf(ch1);

                  if (codeIdx >= 0) {
                     result += vowelKeys.charAt(codeIdx);

                     int altIdx = jamoBase.indexOf(ch2);
                     if (altIdx >= 0) {
                        result += consonantKeys.charAt(altIdx);
                     }
                  } else {
                     codeIdx = doubleSecondKeys.indexOf(ch1);
                     if (codeIdx < 0) {
                        continue;
                     }
                     result += doubleKeys.charAt(codeIdx);

                     int altIdx = jamoBase.indexOf(ch2);
                     if (altIdx >= 0) {
                        result += consonantKeys.charAt(altIdx);
                     }
                  }
               }
            } else {
               // A filler second character: after escapeMark it stands for separatorChar, and
               // after a secondKeys code it stands for that vowel followed by separatorChar.
               if (s1.equals(escapeMark)) {
                  result += separatorChar;
                  continue;
               }

               int codeIdx = secondKeys.indexOf(ch1);

               if (codeIdx < 0) {
                  continue;
               }
               result += vowelKeys.charAt(codeIdx) + "" + separatorChar;
            }

            // The pair has been consumed
            i++;
         }
      }

      return composeSyllables(result);
   }

   /**
    * Returns 1 when the key is a token of fontKeyTables[0], and 0 otherwise.
    */
   public static int inKeyTable(char charInput) {
      String[] comboMap = fontKeyTables[0].split(" ");

      if (comboMap != null && comboMap.length > 0 && indexOfToken(comboMap, charInput + "") >= 0) {
         return 1;
      }

      return 0;
   }

   /**
    * Turns typed keys into codes for the pair-coded modes, looking one character ahead to decide
    * whether the next key joins the current pair. Modes 0 and 1 and the token modes return before
    * the loop.
    */
   public static String encodeHangul(String text) {
      String result = "";

      if (encodingMode == 0) {
         return remapKeys(text);
      } else if (encodingMode == 1) {
         return text;
      }

      if (encodingMode == 3 || encodingMode == 2 || encodingMode == 4 || encodingMode == 6) {
         text = applyPairs(text);
         return remapKeys(text);
      }

      if (text != null && text.length() > 0) {
         // Only element 0 is used, as classifyChar's index output. It is reset to -1 on each pass
         // so that types which set no index (7, 8) show as -1.
         int[] typeArr = new int[2];
         int[] nextTypeArr = new int[2];
         int[] afterNextTypeArr = new int[2];
         typeArr[1] = -1;
         nextTypeArr[1] = -1;
         afterNextTypeArr[1] = -1;

         for (int i = 0; i < text.length(); i++) {
            char curChar = text.charAt(i);
            int curType = -1;
            int nextType = -1;

            typeArr[0] = -1;
            nextTypeArr[0] = -1;
            afterNextTypeArr[0] = -1;
            familyIdx = -1;

            curType = classifyChar(curChar, typeArr);

            if (i < text.length() - 1) {
               nextType = classifyChar(text.charAt(i + 1), nextTypeArr);
            }
            if (i + 2 < text.length()) {
               // Only the side effect on familyIdx is kept
               classifyChar(text.charAt(i + 2), afterNextTypeArr);
            }

            int curIndex = typeArr[0];
            int nextIndex = nextTypeArr[0];

            // Keys without an index are handled here: the separator becomes escapeMark plus
            // fillerJamo, a type-7 character is kept as "0" plus the character, and type -1 or an
            // apostrophe missing from apostropheKeys produce nothing.
            if (curType == -1 || curIndex == -1) {
               if (curType == 8) {
                  result += escapeMark + fillerJamo;
               } else {
                  if (curType == 7) {
                     result += "0" + curChar;
                  }
               }
            } else {
               switch (curType) {
               // A vowel key becomes its secondKeys code plus a second character chosen by the
               // next key. Before another vowel-like key, an unknown character or the end of the
               // text, fillerChar is used and the next key is left for the next pass. Otherwise
               // the next key is folded into the pair and skipped with i++. With the example
               // tables, "ak" becomes "AK", and "a" alone becomes "A" plus fillerChar.
               case 0:
                  if (nextType == 0 || nextType == 9 || nextType == 1 || nextType == 5 || nextType == -1 || nextType == 7) {
                     result += secondKeys.charAt(curIndex) + "" + fillerChar;
                  } else if (nextType == 10) {
                     // The whole letterSource string follows the vowel code, and the apostrophe is
                     // consumed.
                     result += secondKeys.charAt(curIndex) + letterSource;
                     i++;
                  } else if (nextType == 8) {
                     result += secondKeys.charAt(curIndex) + fillerJamo;
                     i++;
                  } else if (nextType == 2) {
                     result += secondKeys.charAt(curIndex) + "" + jamoBase.charAt(nextIndex);
                     i++;
                  } else if (nextType == 6) {
                     result += secondKeys.charAt(curIndex) + "" + doubleSecondKeys.charAt(nextIndex);
                     i++;
                  }
                  break;
               case 1:
                  // Lone vowelMapKeys key: escapeMark plus its jamoBase code.
                  result += escapeMark + jamoBase.charAt(curIndex);
                  break;
               case 2:
                  // Lone consonant: separatorMarker plus its jamoBase code; decodeHangul maps it
                  // back through the same position.
                  result += separatorMarker + jamoBase.charAt(curIndex);
                  break;
               case 5:
                  result += escapeMark + vowelFinal.charAt(curIndex);
                  break;
               case 7:
                  result += "0" + curChar;
                  break;
               case 8:
                  result += fillerJamo;
                  break;
               case 9:
                  // Same lookahead as case 0, but coded through doubleSecondKeys.
                  if (nextType == 0 || nextType == 9 || nextType == 1 || nextType == 5 || nextType == -1 || nextType == 7) {
                     result += doubleSecondKeys.charAt(curIndex) + "" + fillerChar;
                  } else if (nextType == 8) {
                     result += doubleSecondKeys.charAt(curIndex) + fillerJamo;
                     i++;
                  } else if (nextType == 2) {
                     result += doubleSecondKeys.charAt(curIndex) + "" + jamoBase.charAt(nextIndex);
                     i++;
                  } else if (nextType == 6) {
                     result += doubleSecondKeys.charAt(curIndex) + "" + doubleSecondKeys.charAt(nextIndex);
                     i++;
                  }
                  break;
               case 10:
                  result += escapeMark + letterSource.charAt(curIndex);
                  break;
               case 11:
                  // familyIdx is the group found by the classifyChar calls above; this case also
                  // skips the following input character.
                  result += escapeMark + extraChars[familyIdx].charAt(curIndex);
                  i++;
                  break;
               default:
                  break;
               }
            }
         }
      }

      return result;
   }

   /**
    * Returns the first extraChars group that contains the character, or -1 if none does.
    */
   private static int findExtraGroup(char charInput) {
      if (extraChars != null) {
         for (int j = 0; j < extraChars.length; j++) {
            int index = extraChars[j].indexOf(charInput);
            if (index >= 0) {
               return j;
            }
         }
      }

      return -1;
   }

   /**
    * Maps each character, as a one-character token of doubleMap[0], to the token at the same
    * position in doubleMap[1]. Unmatched characters are dropped, except '#'. doubleMap[1] must be
    * set whenever doubleMap[0] is non-empty.
    */
   public static String applyPairs(String text) {
      if (doubleMap != null && doubleMap.length > 0
            && doubleMap[0] != null && doubleMap[0].length() > 0) {
         String result = "";
         // leftSet is split from doubleMap[0] as stored before the rewrite below; both entries are
         // then stored back trimmed and passed through SpanTextHelper.collapseSpaces, so later
         // calls see the rewritten strings.
         String[] leftSet = doubleMap[0].split(" ");
         doubleMap[0] = SpanTextHelper.collapseSpaces(doubleMap[0].trim());
         doubleMap[1] = SpanTextHelper.collapseSpaces(doubleMap[1].trim());
         String[] rightSet = doubleMap[1].split(" ");

         for (int i = 0; i < text.length(); i++) {
            String curChar = text.charAt(i) + "";
            int index = indexOfToken(leftSet, curChar);

            if (index >= 0) {
               result += rightSet[index];
            } else if (curChar.equals("#")) {
               result += "#";
            }
         }

         // When no character matched, the input is returned unchanged. With "a b" and "x yy", the
         // input "ba" gives "yyx", while "q" gives "q".
         if (result.length() != 0) {
            text = result;
         }
      }
      return text;
   }

   /**
    * Greedy longest-first scan: at each position it tries lengths from maxKeyLength down to 1,
    * matches the substring against doubleMap[1] tokens and appends the doubleMap[0] token at the
    * same position. With maxKeyLength 2 and tables "a b" and "x yy", "yyx" gives "ba". Spaces are
    * kept, characters that start no token are dropped, and doubleMap[0] must not be null.
    */
   public static String applyDoubleMap(String text) {
      if (text == null || text.length() == 0) {
         return "";
      }
      String result;
      if (doubleMap != null && doubleMap.length > 0 && doubleMap[0].length() > 0) {
         result = "";

         for (int i = 0; i < text.length(); i++) {
            for (int len = maxKeyLength; len >= 1; len--) {
               if (i + len <= text.length()) {
                  String curToken = text.substring(i, i + len);
                  boolean found = false;
                  if (curToken.equals(" ")) {
                     found = true;
                     result += " ";
                  } else {
                     String[] leftSet = doubleMap[0].split(" ");
                     String[] rightSet = doubleMap[1].split(" ");
                     int index = indexOfToken(rightSet, curToken);
                     if (index >= 0) {
                        found = true;
                        result += leftSet[index];
                     }
                  }

                  if (found) {
                     // Together with the loop's own i++, this moves past the whole matched token.
                     i += len - 1;
                     break;
                  }
               }
            }
         }

         if (result.length() != 0) {
            text = result;
         }
      }

      return composeSyllables(text);
   }

   /**
    * Same greedy longest-first scan through the multiKeyTable row for each length. With
    * maxKeyLength 2, row 2 "ng" to "N" and row 1 "n g" to "1 2", the input "ngn" gives "N1". The
    * result replaces the text even when it is empty. Null or empty input gives an empty string.
    */
   public static String convertWithTables(String text) {
      if (text != null && text.length() != 0) {
         String result;
         if (multiKeyTable != null) {
            result = "";

            for (int i = 0; i < text.length(); i++) {
               for (int len = maxKeyLength; len >= 1; len--) {
                  if (i + len <= text.length()) {
                     String curToken = text.substring(i, i + len);
                     boolean found = false;
                     if (curToken.equals(" ")) {
                        found = true;
                        result += " ";
                     } else {
                        String[] leftSet = multiKeyTable[len][0].split(" ");
                        String[] rightSet = multiKeyTable[len][1].split(" ");
                        int index = indexOfToken(leftSet, curToken);

                        if (index >= 0) {
                           found = true;
                           result += rightSet[index];
                        }
                     }

                     if (found) {
                        i += len - 1;
                        break;
                     }
                  }
               }
            }

            text = result;
         }

         if (doubleMap != null && doubleMap.length > 0 && doubleMap[0].length() > 0) {
            result = "";

            for (int i = 0; i < text.length(); i++) {
               for (int len = maxKeyLength; len >= 1; len--) {
                  if (i + len <= text.length()) {
                     String curToken = text.substring(i, i + len);
                     boolean found = false;
                     if (curToken.equals(" ")) {
                        found = true;
                        result += " ";
                     } else {
                        String[] rightSet = doubleMap[0].split(" ");
                        String[] leftSet = doubleMap[1].split(" ");
                        int index = indexOfToken(leftSet, curToken);

                        if (index >= 0) {
                           found = true;
                           result += rightSet[index];
                        }
                     }

                     if (found) {
                        i += len - 1;
                        break;
                     }
                  }
               }
            }

            // The result of this pass is not applied
            result.length();
         }

         return text;
      } else {
         return "";
      }
   }

   /**
    * Runs the multiKeyTable scan of convertWithTables, then the doubleMap scan of applyDoubleMap
    * (doubleMap[1] tokens back to doubleMap[0]), and finally composeSyllables. The doubleMap
    * result is used only when non-empty.
    */
   public static String decodeWithPairs(String text) {
      if (text == null || text.length() == 0) {
         return "";
      }

      String result;
      if (multiKeyTable != null) {
         result = "";
         for (int i = 0; i < text.length(); i++) {
            for (int len = maxKeyLength; len >= 1; len--) {
               if (i + len <= text.length()) {
                  String curToken = text.substring(i, i + len);
                  boolean found = false;
                  if (curToken.equals(" ")) {
                     found = true;
                     result += " ";
                  } else {
                     String[] leftSet = multiKeyTable[len][0].split(" ");
                     String[] rightSet = multiKeyTable[len][1].split(" ");
                     int index = indexOfToken(leftSet, curToken);
                     if (index >= 0) {
                        found = true;
                        result += rightSet[index];
                     }
                  }

                  if (found) {
                     i += len - 1;
                     break;
                  }
               }
            }
         }

         text = result;
      }

      if (doubleMap != null && doubleMap.length > 0 && doubleMap[0].length() > 0) {
         result = "";

         for (int i = 0; i < text.length(); i++) {
            for (int len = maxKeyLength; len >= 1; len--) {
               if (i + len <= text.length()) {
                  String curToken = text.substring(i, i + len);
                  boolean found = false;
                  if (curToken.equals(" ")) {
                     found = true;
                     result += " ";
                  } else {
                     String[] rightSet = doubleMap[0].split(" ");
                     String[] leftSet = doubleMap[1].split(" ");
                     int index = indexOfToken(leftSet, curToken);
                     if (index >= 0) {
                        found = true;
                        result += rightSet[index];
                     }
                  }

                  if (found) {
                     i += len - 1;
                     break;
                  }
               }
            }
         }

         if (result.length() != 0)
            text = result;
      }

      return composeSyllables(text);
   }

   // Composes lead/vowel/tail jamo codes into precomposed Hangul syllables
   public static String composeSyllables(String text) {
      // Each character is looked up as a token of fontKeyTables[0]; its position selects a kind
      // from jamoTables[1] and a code from jamoTables[0], both of which must parse as integers.
      if (syllableMode == 1) {
         if (jamoTables[0] == null || jamoTables[0].length() <= 0) {
            return text;
         }
         if (jamoTables[1] == null || jamoTables[1].length() <= 0) {
            return text;
         }

         String[] codeMap = fontKeyTables[0].split(" ");
         String[] jamoCodes = jamoTables[0].split(" ");
         String[] jamoKinds = jamoTables[1].split(" ");
         String result = "";

         for (int k = 0; k < text.length(); k++) {
            char curChar = text.charAt(k);
            // Character 0 stands for past the end; as a token it is not expected to match, so its
            // kind stays 0.
            char nextChar = k + 1 < text.length() ? text.charAt(k + 1) : 0;
            char afterChar = k + 2 < text.length() ? text.charAt(k + 2) : 0;
            int curKind = 0;
            int nextKind = 0;
            int afterKind = 0;
            int curIdx = indexOfToken(codeMap, curChar + "");

            if (curIdx >= 0) {
               curKind = Integer.parseInt(jamoKinds[curIdx]);
            }

            int nextIdx = indexOfToken(codeMap, nextChar + "");

            if (nextIdx >= 0) {
               nextKind = Integer.parseInt(jamoKinds[nextIdx]);
            }

            int afterIdx = indexOfToken(codeMap, afterChar + "");

            if (afterIdx >= 0) {
               afterKind = Integer.parseInt(jamoKinds[afterIdx]);
            }

            int lead;
            int mid;
            int tail;

            // Lead, vowel and tail make one syllable; adding 2 here and the loop's increment
            // consume all three characters.
            if (curKind == leadFlag && nextKind == vowelFlag && afterKind == tailFlag) {
               lead = Integer.parseInt(jamoCodes[curIdx]);
               mid = Integer.parseInt(jamoCodes[nextIdx]);
               tail = Integer.parseInt(jamoCodes[afterIdx]);
               k += 2;
            } else {
               // Without a tail, the lead and vowel are accepted only when another lead follows or
               // the vowel is the last character. Any other character aborts the whole call, which
               // then returns the input unchanged, so composition is all or nothing.
               if (curKind != leadFlag || nextKind != vowelFlag || afterKind != leadFlag && k + 1 != text.length() - 1) {
                  return text;
               }

               lead = Integer.parseInt(jamoCodes[curIdx]);
               mid = Integer.parseInt(jamoCodes[nextIdx]);
               tail = 0;
               k += 1;
            }

            // These bounds give 19 leads, 21 vowels and 28 tails, the size of the Unicode Hangul
            // syllable block.
            if (lead < 0 || lead > 18 || mid < 0 || mid > 20 || tail < 0 || tail > 27) {
               return text;
            }

            // U+AC00 + (lead * 21 + mid) * 28 + tail
            result += (char) (44032 + lead * 21 * 28 + mid * 28 + tail);
         }

         return result;
      }

      return text;
   }

   /**
    * Position mapping from symbolTables[0] to symbolTables[1]; a character that is missing, or
    * whose position lies beyond the second string, is dropped.
    */
   public static String mapSymbols(String text) {
      String result = "";

      for (int i = 0; i < text.length(); i++) {
         char curChar = text.charAt(i);
         int index = symbolTables[0].indexOf(curChar);

         if (index >= 0 && index < symbolTables[1].length()) {
            result += symbolTables[1].charAt(index);
         }
      }

      return result;
   }

   /**
    * Position mapping through shiftTables, with the same dropping rules as mapSymbols; with the
    * initial empty tables the result is always empty.
    */
   public static String mapShift(String text) {
      String result = "";

      for (int i = 0; i < text.length(); i++) {
         char curChar = text.charAt(i);
         int index = shiftTables[0].indexOf(curChar);

         if (index >= 0 && index < shiftTables[1].length()) {
            result += shiftTables[1].charAt(index);
         }
      }

      return result;
   }

   /**
    * Normalizes the text first. The token modes and mode 0 then go through mapShift; other modes
    * are lower-cased and emit lookup values as decimal digits with no separator, so values 12 and
    * 3 give "123". Characters at or beyond 32 plus the table length are dropped, and codes below
    * 32 would index below zero.
    */
   public static String encodeWithTable(String text) {
      if (text == null || text.length() == 0) {
         return "";
      }
      String converted = normalizeInput(text);

      String result = "";

      if (encodingMode == 3 || encodingMode == 2 || encodingMode == 4 || encodingMode == 6 || encodingMode == 0) {
         return mapShift(converted);
      }

      if (tableMode == 0 && lookupIndexes != null && converted != null) {
         converted = converted.toLowerCase();
         for (int i = 0; i < converted.length(); i++) {
            switch (converted.charAt(i)) {
            // These four characters all emit "8" and are not looked up.
            case '\'':
               result += "8";
               break;
            case '-':
               result += "8";
               break;
            case '\u00ac':
               result += "8";
               break;
            case '\u00ae':
               result += "8";
               break;
            default:
               if ((int) converted.charAt(i) - 32 < lookupIndexes.length) {
                  result += lookupIndexes[(int) converted.charAt(i) - 32];
               }
            }
         }
      } else if (converted != null) {
         for (int i = 0; i < converted.length(); i++) {
            if ((int) converted.charAt(i) - 32 < lookupCodes.length) {
               result += lookupCodes[(int) converted.charAt(i) - 32];
            }
         }
      }

      return result;
   }

   /**
    * Same lookup as encodeWithTable, applied to the text as given, without normalizeInput. Mode 0
    * goes through mapShift here as well.
    */
   public static String convertPlain(String text) {
      if (text == null || text.length() == 0) {
         return "";
      }
      String result = "";

      if (encodingMode == 3 || encodingMode == 2 || encodingMode == 4 || encodingMode == 6) {
         return mapShift(text);
      }

      if (encodingMode == 0) {
         result = mapShift(text);
         result = result != null ? result : "";
      } else {
         if (tableMode == 0 && lookupIndexes != null && text != null) {
            String lower = text.toLowerCase();
            for (int i = 0; i < lower.length(); i++) {
               switch (lower.charAt(i)) {
               case '\'':
                  result += "8";
                  break;
               case '-':
                  result += "8";
                  break;
               case '\u00ac':
                  result += "8";
                  break;
               case '\u00ae':
                  result += "8";
                  break;
               default:
                  if ((int) lower.charAt(i) - 32 < lookupIndexes.length) {
                     result += lookupIndexes[(int) lower.charAt(i) - 32];
                  }
               }
            }
         } else if (text != null) {
            for (int i = 0; i < text.length(); i++) {
               if ((int) text.charAt(i) - 32 < lookupCodes.length) {
                  result += lookupCodes[(int) text.charAt(i) - 32];
               }
            }
         }
      }

      return result;
   }

   /**
    * Null or empty input gives an empty string instead of reaching mapSymbols.
    */
   public static String toSymbols(String text) {
      if (text == null || text.length() == 0) {
         return "";
      } else {
         return mapSymbols(text);
      }
   }

   public static String normalizeKeys(String text) {
      return stripMarkers(text);
   }

   public static String lowerCaseAlias(String text) {
      return lowerCaseText(text);
   }

   public static String encodeAlias(String text) {
      return encodeHangul(text);
   }

   public static String shiftKeys(String text) {
      return mapShiftKeys(text);
   }

   /**
    * Uses the default locale, and null input throws NullPointerException.
    */
   public static String lowerCaseText(String text) {
      return text.toLowerCase();
   }

   /**
    * Tidies encodeHangul output for the pair-coded modes. The scan stops at the first NUL
    * character and keeps what it has collected. It drops escapeMark only at position 0, and after
    * a character in either consonant range it skips a following last character of vowelFinal. For
    * example, with vowelFinal ending in 'z' and 'K' in a consonant range, "Kz" gives "K".
    * escapeMark must be non-empty.
    */
   public static String stripMarkers(String text) {
      String result = "";

      if (encodingMode == 0) {
         // Shift to lower case
         return text.toLowerCase();
      } else if (encodingMode == 1) {
         return text;
      } else if (encodingMode == 3 || encodingMode == 2 || encodingMode == 4 || encodingMode == 6) {
         return text;
      }

      for (int i = 0; i < text.length(); i++) {
         if (text.charAt(i) == 0) {
            text.substring(0, i);
            break;
         }

         if (text.charAt(i) != escapeMark.charAt(0) || i > 0) {
            result += text.charAt(i);
         }

         // Skip the final marker that follows a consonant
         int next = i + 1;
         if (next < text.length() && text.charAt(i) >= consF && text.charAt(i) <= consL
               && text.charAt(next) == vowelFinal.charAt(vowelFinal.length() - 1)) {
            i = next;
         } else if (next < text.length() && text.charAt(i) >= exF && text.charAt(i) <= exL
               && text.charAt(next) == vowelFinal.charAt(vowelFinal.length() - 1)) {
            i = next;
         }
      }

      return result;
   }

   /**
    * Reverses the tidying of stripMarkers for the pair-coded modes. It adds the last character of
    * vowelFinal after a consonant that ends the text or is followed by another consonant,
    * escapeMark, separatorMarker or '0'. It adds escapeMark before a vowel that starts the text or
    * does not follow a marker or consonant, and before fillerChar at position 0. With the setup
    * above, "K" gives "Kz", while "Ke" stays "Ke" when 'e' lies in no range. escapeMark,
    * separatorMarker, vowelFinal and fillerJamo must be non-empty once characters fall in these
    * ranges.
    */
   public static String composeJamo(String text) {
      String result = "";

      if (encodingMode == 0) {
         return text;
      } else if (encodingMode == 1) {
         return text;
      } else if (encodingMode == 3 || encodingMode == 2 || encodingMode == 4 || encodingMode == 6) {
         return text;
      }

      text.trim();

      for (int i = 0; i < text.length(); i++) {
         if ((text.charAt(i) >= consF && text.charAt(i) <= consL) || (text.charAt(i) >= exF && text.charAt(i) <= exL)) {
            if (i + 1 < text.length()) {
               if ((text.charAt(i + 1) >= consF && text.charAt(i + 1) <= consL)
                     || (text.charAt(i + 1) >= exF && text.charAt(i + 1) <= exL)) {
                  result += text.charAt(i) + "" + vowelFinal.charAt(vowelFinal.length() - 1);
               } else if (text.charAt(i + 1) == escapeMark.charAt(0)) {
                  result += text.charAt(i) + "" + vowelFinal.charAt(vowelFinal.length() - 1);
               } else if (text.charAt(i + 1) == separatorMarker.charAt(0)) {
                  result += text.charAt(i) + "" + vowelFinal.charAt(vowelFinal.length() - 1);
               } else if (text.charAt(i + 1) != '0') {
                  result += text.charAt(i);
               } else {
                  result += text.charAt(i) + "" + vowelFinal.charAt(vowelFinal.length() - 1);
               }
            } else {
               result += text.charAt(i) + "" + vowelFinal.charAt(vowelFinal.length() - 1);
            }
         } else if ((i - 1 >= 0) && (text.charAt(i) >= vowelL && text.charAt(i) <= vowelH)
               && (text.charAt(i - 1) != escapeMark.charAt(0)) && (text.charAt(i - 1) != separatorMarker.charAt(0))
               && (text.charAt(i - 1) < exF || text.charAt(i - 1) > exL)
               && (text.charAt(i - 1) < consF || text.charAt(i - 1) > consL)) {
            result += escapeMark.charAt(0) + "" + text.charAt(i);
         } else if ((i - 1 >= 0) && (text.charAt(i) >= vowelL && text.charAt(i) <= vowelH)
               && ((text.charAt(i - 1) == fillerJamo.charAt(0))
                     || ((text.charAt(i - 1) >= vowelL && text.charAt(i - 1) <= vowelH)))) {
            result += escapeMark.charAt(0) + "" + text.charAt(i);
         } else if ((i == 0) && ((text.charAt(i) >= vowelL && text.charAt(i) <= vowelH))) {
            result += escapeMark.charAt(0) + "" + text.charAt(i);
         } else if ((i == 0) && ((text.charAt(i) == fillerChar))) {
            result += escapeMark.charAt(0) + "" + text.charAt(i);
         } else {
            result += text.charAt(i);
         }
      }

      return result;
   }

   public static String identity(String text) {
      return text;
   }

   /**
    * Modes 0 and 1 pass through. The token modes map through doubleMap and then fontKeyTables, as
    * encodeHangul does. Any other mode is pair-coded and then tidied by stripMarkers.
    */
   public static String normalizeInput(String text) {
      if (encodingMode == 0) {
         return text;
      } else if (encodingMode == 1) {
         return text;
      } else if (encodingMode == 3 || encodingMode == 2 || encodingMode == 4 || encodingMode == 6) {
         text = applyPairs(text);
         return remapKeys(text);
      } else {
         text = encodeHangul(text);
         return stripMarkers(text);
      }
   }

   /**
    * Same steps as normalizeInput for every mode.
    */
   public static String normalizeOutput(String text) {
      if (encodingMode == 0) {
         return text;
      } else if (encodingMode == 1) {
         return text;
      } else if (encodingMode == 3 || encodingMode == 2 || encodingMode == 4 || encodingMode == 6) {
         text = applyPairs(text);
         return remapKeys(text);
      } else {
         text = encodeHangul(text);
         return stripMarkers(text);
      }
   }

   /**
    * The condition is true for every mode except 1, so mode 0 also goes through encodeHangul
    * (font-key mapping) and stripMarkers (lower-casing).
    */
   public static String normalizeForKeyboard(String text) {
      String result = "";

      if (encodingMode == 0 || encodingMode != 1) {
         text = encodeHangul(text);
         result = stripMarkers(text);
      } else {
         return text;
      }
      return result;
   }

   public static String decodeAlias(String text) {
      return decodeHangul(text);
   }

   /**
    * Token mapping from shiftKeyTables[0] to shiftKeyTables[1]; unmatched characters are dropped,
    * except '#', which is kept.
    */
   private static String mapShiftKeys(String text) {
      String result = "";
      String[] keys = shiftKeyTables[0].split(" ");
      String[] values = shiftKeyTables[1].split(" ");

      if (keys != null && keys.length > 0) {
         for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int kIdx = indexOfToken(keys, "" + ch);
            if (kIdx >= 0) {
               result += values[kIdx];
            } else if (ch == '#') {
               result += '#';
            }
         }
      }

      return result;
   }
}
