/*
 * Holds the attribute-id arrays that this package's custom views pass to obtainStyledAttributes.
 * Each array lists, in order, the attributes one styleable reads, so position i in an array is
 * index i in the TypedArray returned for it. Every array is assigned exactly once, in the static
 * initializer, when the class loads. Callers read values by position, as RoundImageView reads
 * RoundConner at indexes 0 to 4. Reordering, inserting or removing an entry therefore shifts every
 * later index and changes which attribute a caller gets.
 */
package com.lanvezo.widget;

/**
 * Package-private, so only classes in this package can reach the arrays. The fields are final
 * references, but the int arrays behind them can still be written, so callers must only read them.
 */
final class styleable {
    public static final int[] AutofitTextView;
    public static final int[] CirclePageIndicator;
    public static final int[] Customvoiceview;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] ImageTextView;
    public static final int[] LeanbackGuidedStepTheme;
    public static final int[] LeanbackOnboardingTheme;
    public static final int[] LeanbackTheme;
    public static final int[] LoadingCircleView;
    public static final int[] Logo;
    public static final int[] MessageView;
    public static final int[] NavFillType;
    public static final int[] PageIndicator;
    public static final int[] PagingIndicator;
    public static final int[] PercentLayout_Layout;
    public static final int[] ProgressWheel;
    public static final int[] RecyclerView;
    public static final int[] Rotate3dAnimation;
    public static final int[] RoundConner;
    public static final int[] T9KeyBoardUnit;
    public static final int[] TopbarViewStyle;
    public static final int[] TvRecyclerView;
    public static final int[] TypeChangeCellViewGroup;
    public static final int[] VerticalPoster;
    public static final int[] Voicetagview;
    public static final int[] WaveView;
    public static final int[] indicatorstyle;
    public static final int[] lbBaseCardView;
    public static final int[] lbBaseCardView_Layout;
    public static final int[] lbBaseGridView;
    public static final int[] lbDatePicker;
    public static final int[] lbHorizontalGridView;
    public static final int[] lbImageCardView;
    public static final int[] lbPlaybackControlsActionIcons;
    public static final int[] lbResizingTextView;
    public static final int[] lbSearchOrbView;
    public static final int[] lbSlide;
    public static final int[] lbTimePicker;
    public static final int[] lbVerticalGridView;

    static {
        // Entries in every array here are in ascending order, the order obtainStyledAttributes
        // expects when it matches attributes against the array.
        AutofitTextView = new int[]{2130772028, 2130772029, 2130772030};
        CirclePageIndicator = new int[]{16842948, 16842964, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054};
        Customvoiceview = new int[]{2130771973};
        FontFamily = new int[]{2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061};
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772062, 2130772063, 2130772064};
        ImageTextView = new int[]{2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087};
        // Fifty-one entries, so the TypedArray obtained with it has indexes 0 to 50.
        LeanbackGuidedStepTheme = new int[]{2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096, 2130772097, 2130772098, 2130772099, 2130772100, 2130772101, 2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113, 2130772114, 2130772115, 2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124, 2130772125, 2130772126, 2130772127, 2130772128, 2130772129, 2130772130, 2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138};
        LeanbackOnboardingTheme = new int[]{2130772139, 2130772140, 2130772141, 2130772142, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147};
        // Sixty-four entries, giving TypedArray indexes 0 to 63.
        LeanbackTheme = new int[]{2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160, 2130772161, 2130772162, 2130772163, 2130772164, 2130772165, 2130772166, 2130772167, 2130772168, 2130772169, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211};
        LoadingCircleView = new int[]{2130772212, 2130772213, 2130772214};
        Logo = new int[]{2130772215};
        MessageView = new int[]{2130772242, 2130772243};
        NavFillType = new int[]{2130772244, 2130772245};
        PageIndicator = new int[]{2130772246};
        PagingIndicator = new int[]{2130772247, 2130772248, 2130772249, 2130772250, 2130772251, 2130772252, 2130772253};
        PercentLayout_Layout = new int[]{2130772254, 2130772255, 2130772256, 2130772257, 2130772258, 2130772259, 2130772260, 2130772261, 2130772262, 2130772263};
        ProgressWheel = new int[]{2130772264, 2130772265, 2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273};
        // RecyclerView, TvRecyclerView and CirclePageIndicator all start with the same id, so that
        // attribute sits at index 0 in each of their TypedArrays.
        RecyclerView = new int[]{16842948, 16842993, 2130772274, 2130772275, 2130772276, 2130772277, 2130772278, 2130772279, 2130772280, 2130772281, 2130772282};
        Rotate3dAnimation = new int[]{2130772283, 2130772284, 2130772285, 2130772286, 2130772287};
        // Read by RoundImageView purely by position. Index 0 is the radius used for all corners,
        // and 1 to 4 are top-left, top-right, bottom-left and bottom-right, in that order.
        RoundConner = new int[]{2130772288, 2130772289, 2130772290, 2130772291, 2130772292};
        T9KeyBoardUnit = new int[]{2130772293};
        TopbarViewStyle = new int[]{2130772294, 2130772295, 2130772296, 2130772297, 2130772298, 2130772299};
        TvRecyclerView = new int[]{16842948, 2130772300, 2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306, 2130772307, 2130772308, 2130772309, 2130772310, 2130772311, 2130772312};
        TypeChangeCellViewGroup = new int[]{2130772313};
        // An empty array, so a TypedArray obtained with it has length 0 and no valid index to
        // read.
        VerticalPoster = new int[0];
        // Holds the same single id as Customvoiceview. The two are separate array objects, but a
        // TypedArray from either reads that attribute at index 0.
        Voicetagview = new int[]{2130771973};
        WaveView = new int[]{2130772314, 2130772315, 2130772316, 2130772317, 2130772318, 2130772319};
        indicatorstyle = new int[]{2130772326, 2130772327, 2130772328, 2130772329, 2130772330, 2130772331, 2130772332, 2130772333, 2130772334, 2130772335};
        lbBaseCardView = new int[]{2130772336, 2130772337, 2130772338, 2130772339, 2130772340, 2130772341, 2130772342, 2130772343};
        lbBaseCardView_Layout = new int[]{2130772344};
        lbBaseGridView = new int[]{16842927, 16843028, 16843029, 2130772345, 2130772346, 2130772347, 2130772348, 2130772349, 2130772350};
        lbDatePicker = new int[]{16843583, 16843584, 2130772351};
        lbHorizontalGridView = new int[]{2130772352, 2130772353};
        lbImageCardView = new int[]{2130772354, 2130772355};
        // Sixteen entries, giving indexes 0 to 15.
        lbPlaybackControlsActionIcons = new int[]{2130772356, 2130772357, 2130772358, 2130772359, 2130772360, 2130772361, 2130772362, 2130772363, 2130772364, 2130772365, 2130772366, 2130772367, 2130772368, 2130772369, 2130772370, 2130772371};
        lbResizingTextView = new int[]{2130772372, 2130772373, 2130772374, 2130772375, 2130772376};
        lbSearchOrbView = new int[]{2130772377, 2130772378, 2130772379, 2130772380};
        lbSlide = new int[]{16843073, 16843160, 16843746, 2130772381};
        lbTimePicker = new int[]{2130772382, 2130772383};
        lbVerticalGridView = new int[]{2130772384, 2130772385};
    }
}
