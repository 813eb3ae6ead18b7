/*
 * Fixed text for every object of a one-page PDF except the content stream, object 5, which
 * PDFWriter.toPage writes itself between page and procset. toPage appends these literals in
 * object-number order and records each one's character offset as that object's xref entry, so
 * renumbering or reordering an object must be matched there and in every "n 0 R" reference.
 */
package pdf;

/**
 * PDF object literals for a one-page document using the
 * standard Type 1 fonts.
 */
public interface PDFObjects {

  /**
   * Each literal ends in a newline, so the next object starts on its own line and the counted
   * length includes it.
   */
  static final String header =
"""
%PDF-1.0
""";

  static final String catalog =
"""
1 0 obj
<<
/Type /Catalog
/Pages 3 0 R
/Outlines 2 0 R
>>
endobj
""";

  static final String outlines =
"""
2 0 obj
<<
/Type /Outlines
/Count 0
>>
endobj
""";

  static final String pages =
"""
3 0 obj
<<
/Type /Pages
/Count 1
/Kids [ 4 0 R ]
>>
endobj
""";

  /**
   * Font resource names map to objects 7 to 20 in basefont order; the media box of 612 by 792
   * points is US Letter.
   */
  static final String page =
"""
4 0 obj
<<
/Type /Page
/Parent 3 0 R
/Resources << /Font <<
/Courier 7 0 R
/Courier-Bold 8 0 R
/Courier-Oblique 9 0 R
/Courier-BoldOblique 10 0 R
/Helvetica 11 0 R
/Helvetica-Bold 12 0 R
/Helvetica-Oblique 13 0 R
/Helvetica-BoldOblique 14 0 R
/Symbol 15 0 R
/Times-Roman 16 0 R
/Times-Bold 17 0 R
/Times-Italic 18 0 R
/Times-BoldItalic 19 0 R
/ZapfDingbats 20 0 R
>> /ProcSet 6 0 R >>
/MediaBox [ 0 0 612 792 ]
/Contents 5 0 R
>>
endobj
""";

  /**
   * Declares the procedure sets for graphics and text operators.
   */
  static final String procset =
"""
6 0 obj
[ /PDF /Text ]
endobj
""";

// 14 PDF font descriptions, objects 7 to 20

  static final String[] basefont = {
"""
7 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Courier
/BaseFont /Courier
>>
endobj
""",
"""
8 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Courier-Bold
/BaseFont /Courier-Bold
>>
endobj
""",
"""
9 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Courier-Oblique
/BaseFont /Courier-Oblique
>>
endobj
""",
"""
10 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Courier-BoldOblique
/BaseFont /Courier-BoldOblique
>>
endobj
""",
"""
11 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Helvetica
/BaseFont /Helvetica
>>
endobj
""",
"""
12 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Helvetica-Bold
/BaseFont /Helvetica-Bold
>>
endobj
""",
"""
13 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Helvetica-Oblique
/BaseFont /Helvetica-Oblique
>>
endobj
""",
"""
14 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Helvetica-BoldOblique
/BaseFont /Helvetica-BoldOblique
>>
endobj
""",
"""
15 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Symbol
/BaseFont /Symbol
>>
endobj
""",
"""
16 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Times-Roman
/BaseFont /Times-Roman
>>
endobj
""",
"""
17 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Times-Bold
/BaseFont /Times-Bold
>>
endobj
""",
"""
18 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Times-Italic
/BaseFont /Times-Italic
>>
endobj
""",
"""
19 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /Times-BoldItalic
/BaseFont /Times-BoldItalic
>>
endobj
""",
"""
20 0 obj
<<
/Type /Font
/Subtype /Type1
/Name /ZapfDingbats
/BaseFont /ZapfDingbats
>>
endobj
"""
  };

}
