package com.sankuai.meituan.waimai.bert.utils;

import com.sankuai.meituan.waimai.ctr.platform.feature.search_vec_retrieval.Vocabulary;
import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.CharUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * BERT input encoding: loads the vocabulary (one token per line, id = line index), tokenizes a text
 * pair (basic tokenization, then WordPiece) and builds the padded id, mask and segment lists.
 */
public class Preprocess {
    private final Vocabulary vocab = new Vocabulary();

    public void load(BufferedReader reader) throws IOException {
        vocab.loadFromReader(reader);
    }

    /**
     * [CLS] a [SEP] b [SEP] with segment ids 0 for [CLS], a and the first [SEP], 1 for b and the
     * last [SEP]; mask 1 for every token; all three padded with 0 to maxSeqLength. A pair is cut to
     * maxSeqLength - 3 tokens (one token at a time from the longer side), text_a alone (text_b null or
     * empty) to maxSeqLength - 2.
     */
    public InputFeatures convert_single_example(InputExample example, int maxSeqLength) {
        List<String> tokensA = tokenize(example.getText_a());
        List<String> tokensB = null;
        if (example.getText_b() != null && !example.getText_b().isEmpty()) {
            tokensB = tokenize(example.getText_b());
            while (tokensA.size() + tokensB.size() > maxSeqLength - 3 && tokensA.size() + tokensB.size() > 0) {
                if (tokensA.size() > tokensB.size()) {
                    tokensA.remove(tokensA.size() - 1);
                } else {
                    tokensB.remove(tokensB.size() - 1);
                }
            }
        } else {
            while (tokensA.size() > maxSeqLength - 2 && tokensA.size() > 0) {
                tokensA.remove(tokensA.size() - 1);
            }
        }

        List<String> tokens = new ArrayList<>();
        List<Integer> segmentIds = new ArrayList<>();
        tokens.add(Vocabulary.CLS);
        segmentIds.add(0);
        for (String token : tokensA) {
            tokens.add(token);
            segmentIds.add(0);
        }
        tokens.add(Vocabulary.SEP);
        segmentIds.add(0);
        if (tokensB != null) {
            for (String token : tokensB) {
                tokens.add(token);
                segmentIds.add(1);
            }
            tokens.add(Vocabulary.SEP);
            segmentIds.add(1);
        }

        List<Integer> inputIds = new ArrayList<>();
        List<Integer> inputMask = new ArrayList<>();
        for (String token : tokens) {
            inputIds.add((int) vocab.convertTokenToId(token));
            inputMask.add(1);
        }
        while (inputIds.size() < maxSeqLength) {
            inputIds.add(0);
            inputMask.add(0);
            segmentIds.add(0);
        }
        return new InputFeatures(inputIds, inputMask, segmentIds, example.getLabel(), true, example.getId_info());
    }

    /**
     * Basic tokenization (clean, split CJK characters and punctuation apart, lowercase, split on
     * whitespace), then WordPiece on each piece.
     */
    private List<String> tokenize(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        StringBuilder word = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == 0 || cp == 0xFFFD || (isControl(cp) && !isWhitespace(cp))) {
                continue;
            }
            if (isWhitespace(cp)) {
                wordPiece(word, out);
            } else if ((cp <= 0xFFFF && CharUtil.isChinese((char) cp)) || isPunctuation(cp)) {
                wordPiece(word, out);
                word.appendCodePoint(cp);
                wordPiece(word, out);
            } else {
                word.appendCodePoint(cp);
            }
        }
        wordPiece(word, out);
        return out;
    }

    /**
     * Greedy longest match from the left; pieces after the first carry "##". A word with a part that
     * matches no entry becomes one [UNK]. Empties the buffer.
     */
    private void wordPiece(StringBuilder buffer, List<String> out) {
        if (buffer.length() == 0) {
            return;
        }
        String word = buffer.toString().toLowerCase();
        buffer.setLength(0);
        List<String> pieces = new ArrayList<>();
        int start = 0;
        while (start < word.length()) {
            String found = null;
            int end = word.length();
            while (end > start) {
                String piece = (start > 0 ? "##" : "") + word.substring(start, end);
                if (isKnown(piece)) {
                    found = piece;
                    break;
                }
                end = word.offsetByCodePoints(end, -1);
            }
            if (found == null) {
                out.add(Vocabulary.UNK);
                return;
            }
            pieces.add(found);
            start = end;
        }
        out.addAll(pieces);
    }

    /**
     * Vocabulary gives 0 for a token it lacks, and 0 is [PAD], which no piece of text can spell
     * (brackets are split off as punctuation).
     */
    private boolean isKnown(String token) {
        return vocab.convertTokenToId(token) != 0L;
    }

    private static boolean isWhitespace(int cp) {
        return cp == ' ' || cp == '\t' || cp == '\n' || cp == '\r' || Character.getType(cp) == Character.SPACE_SEPARATOR;
    }

    private static boolean isControl(int cp) {
        int type = Character.getType(cp);
        return type == Character.CONTROL || type == Character.FORMAT;
    }

    /**
     * ASCII symbols count as punctuation too, as in BERT.
     */
    private static boolean isPunctuation(int cp) {
        if ((cp >= 33 && cp <= 47) || (cp >= 58 && cp <= 64) || (cp >= 91 && cp <= 96) || (cp >= 123 && cp <= 126)) {
            return true;
        }
        switch (Character.getType(cp)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }
}
