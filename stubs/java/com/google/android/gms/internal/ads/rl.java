package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's table of element types, over a few EBML and Matroska ids; not the
 * library's code.
 */
final class rl {

    private rl() {
    }

    /** The type of an element: 0 unknown, 1 master, 2 unsigned integer, 3 string, 4 binary, 5 float. */
    static int l(int id) {
        switch (id) {
            case 0x1A45DFA3: // EBML header
            case 0x18538067: // Segment
            case 0x114D9B74: // SeekHead
            case 0x1549A966: // Info
            case 0x1654AE6B: // Tracks
            case 0x1F43B675: // Cluster
            case 0x1C53BB6B: // Cues
                return 1;
            case 0x4286: // EBMLVersion
            case 0x2AD7B1: // TimecodeScale
            case 0xE7: // Cluster Timecode
                return 2;
            case 0x4282: // DocType
            case 0x7BA9: // Title
                return 3;
            case 0x73A4: // SegmentUID
            case 0xA3: // SimpleBlock
                return 4;
            case 0x4489: // Duration
                return 5;
            default:
                return 0;
        }
    }

    /** True for the level-1 ids (children of Segment) that a reader resynchronises on. */
    static boolean m(int id) {
        return id == 0x114D9B74 || id == 0x1549A966 || id == 0x1654AE6B || id == 0x1F43B675
                || id == 0x1C53BB6B;
    }
}
