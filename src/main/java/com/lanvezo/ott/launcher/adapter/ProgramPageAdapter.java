/*
 * Keeps a fixed-length list of program slots for a paged program list, where each page fills its
 * own block of ten slots and slots not yet loaded hold null. The constructor creates the
 * placeholders and writes the first page; later pages arrive through insertProgram, which can trim
 * or grow the slot list once a last page (hasNext 0) shows the real total. This class changes
 * mProgramCount and the size of mPrograms together, so getItemCount matches the list. The page and
 * loading queries let a caller decide, from a focused position, whether a neighbouring page still
 * has to be fetched.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ProgramPageAdapter<T extends Program> extends CommonAdapter<T> {
    protected Context mContext;
    /**
     * Pages received so far, in arrival order; a page inserted twice is recorded twice.
     */
    private List<ProgramPage> mProgramPages;
    /**
     * One slot per position; null marks a program that is not loaded yet.
     */
    private List<Program> mPrograms;
    public int mProgramCount;
    /**
     * Page p starts at slot (p - 1) * 10, so page 3 covers slots 20 to 29.
     */
    public final int COUNT_NUM_PER_PAGE = 10;

    public ProgramPageAdapter(Context context, ProgramPage programPage, int programCount) {
        super(context, null);
        mContext = context;
        mProgramCount = programCount;
        // A negative programCount makes this ArrayList constructor throw.
        mPrograms = new ArrayList<>(programCount);
        // The placeholders must exist before the first page is written, because insertProgram sets
        // slots by index.
        init();

        mProgramPages = new ArrayList<>();
        // The first page is written without item notifications, since the list reaches the base
        // adapter only in the next step.
        insertProgram(programPage, false);
        setDatas(mPrograms);
    }

    @Override
    public int getItemCount() {
        return mProgramCount;
    }

    private void init() {
        for (int index = 0; index < mProgramCount; index ++) {
            mPrograms.add(null);
        }
    }

    /**
     * Records the page, trims or grows the list to match when this is the last page, then writes
     * its programs into their slots. Notifies the whole range if the size changed; otherwise
     * notifies only when needNotify is set. A null or invalid page is not added to mProgramPages
     * and writes nothing.
     */
    public void insertProgram(ProgramPage programPage, boolean needNotify) {
        if (isValidProgramPage(programPage)) {
            mProgramPages.add(programPage);
        }
        // Runs before the writes so a last page can trim or extend the slots first; pages with
        // hasNext other than 0 never change the count here.
        boolean isDataSizeChanged = updateProgramCount(programPage);
        LogUtils.debug("ProgramPageAdapter", "==> insertProgram needNotify: " + needNotify);
        if(isValidProgramPage(programPage)) {
            List<Program> programs = programPage.getPrograms();
            int pageIndex = programPage.getPageIndex();
            // Page 3 starts at (3 - 1) * 10 = 20.
            int start = (pageIndex - 1) * COUNT_NUM_PER_PAGE;
            LogUtils.debug("ProgramPageAdapter", "==> insertProgram: " + pageIndex + " start = " + start);
            LogUtils.debug("ProgramPageAdapter", "==> insertProgram mPrograms.size(): " + mPrograms.size() + " programs size= " + programs.size());
            for (int index = 0; index < programs.size(); index ++) {
                // Grows the list until the write position start + index lies inside it.
                while (start + index >= mPrograms.size()) {
                    mProgramCount ++;
                    mPrograms.add(null);
                    isDataSizeChanged = !isDataSizeChanged ? true : isDataSizeChanged;
                }
                Program program = programs.get(index);
                LogUtils.debug("ProgramPageAdapter", "==========  program = " + program.getName() +" ==========");
                mPrograms.set(start + index, program);
            }

            LogUtils.debug("ProgramPageAdapter", "<== insertProgram: " + pageIndex + " start = " + start);
            if (isDataSizeChanged) {
                // A size change can move every position, so the whole data set is reported rather
                // than just this page.
                notifyDataSetChanged();
                notifyWrapperDataSetChanged();
            } else {
                if (needNotify) {
                    notifyItemRangeChanged(start, programs.size());
                    notifyWrapperRangeChanged(start, programs.size());
                }
            }
        }
    }

    private boolean isValidProgramPage(ProgramPage programPage) {
        return programPage != null && programPage.getPageIndex() >= 1 && programPage.getPrograms() != null;
    }

    private boolean updateProgramCount(ProgramPage programPage) {
        if (programPage == null || programPage.getHasNext() != 0) {
            return false;
        }
        if (!isValidProgramPage(programPage)) {
            return false;
        }
        int pageIndex = programPage.getPageIndex();
        // Total implied by the last page, e.g. page 3 with 4 programs gives 2 * 10 + 4 = 24 slots.
        int programSize = (pageIndex - 1) * COUNT_NUM_PER_PAGE + programPage.getPrograms().size();
        // Drops slots from the end: with 30 slots and a total of 24, slots 29 down to 24 are
        // removed.
        if (programSize < mProgramCount) {
            while (mProgramCount > programSize) {
                mPrograms.remove(mProgramCount - 1);
                mProgramCount --;
            }
            return true;
        }
        // Appends null placeholders when the real total is larger than the count given at
        // construction.
        if (programSize > mProgramCount) {
            while (mProgramCount < programSize) {
                mPrograms.add(null);
                mProgramCount ++;
            }
            return true;
        }
        return false;
    }

    public boolean hasNextPage(int index) {
        // An empty slot or an index past the end finds no page, so the result is false; index must
        // not be negative.
        Program program = getProgram(index);
        ProgramPage programPage = findProgramPage(program);
        if (programPage != null && programPage.getHasNext() == 1) {
            return true;
        }
        return false;
    }

    public boolean hasPrevPage(int index) {
        Program program = getProgram(index);
        ProgramPage programPage = findProgramPage(program);
        if (programPage != null && programPage.getPageIndex() > 1) {
            return true;
        }
        return false;
    }

    public Program getProgram(int index) {
        // Indexes past the end give null instead of throwing.
        return index > (mPrograms.size() - 1) ? null : mPrograms.get(index);
    }

    public ProgramPage findProgramPage(Program program) {
        if (program != null) {
            for (ProgramPage programPage : mProgramPages) {
                // contains compares with equals, and the first recorded page holding the program
                // wins.
                if (programPage.getPrograms().contains(program)) {
                    return programPage;
                }
            }
        }
        return null;
    }

    public boolean needLoadNext(int programPosition) {
        // Looks ahead once the position sits at offset 3 to 9 in its page: position 25 has offset
        // 5, so if its page 3 has a next page and page 4 is not recorded, the result is true.
        if (programPosition % COUNT_NUM_PER_PAGE >= 3 && hasNextPage(programPosition) &&
               !containsPage(getPageIndex(programPosition) + 1)) {
            return true;
        }
        return false;
    }

    /**
     * 下一个是补缺（不是真实的节目）
     */
    public boolean isNextProgramLoading(int programPosition) {
        // The last slot has nothing after it, so nothing can be loading there.
        if (programPosition == mProgramCount - 1) {
            return false;
        }

        // A filled next slot is a real program; otherwise the next slot is still a null
        // placeholder.
        if (programPosition < mProgramCount - 1 && mPrograms.get(programPosition + 1) != null) {
            return false;
        }

        return true;
    }

    public boolean isPrevProgramLoading(int programPosition) {
        if (programPosition == 0) {
            return false;
        }

        if (programPosition > 0 && mPrograms.get(programPosition - 1) != null) {
            return false;
        }

        return true;
    }

    public boolean needLoadPrev(int programPosition) {
        // Mirrors needLoadNext for offsets 0 to 6: position 21 has offset 1, so page 3 asks for
        // page 2 if that is not recorded; getPageIndex is reached only after hasPrevPage found a
        // page.
        if (programPosition % COUNT_NUM_PER_PAGE <= 6 && hasPrevPage(programPosition) &&
               !containsPage(getPageIndex(programPosition) - 1)) {
            return true;
        }
        return false;
    }

    public int getPageIndex(int programPosition) {
        ProgramPage programPage = findProgramPage(getProgram(programPosition));
        // -1 when the slot is empty or past the end.
        return programPage != null ? programPage.getPageIndex() : -1;
    }

    public boolean containsPage(int pageIndex) {
        boolean result = false;
        // Linear scan by page index; a page recorded twice still counts once.
        if (mProgramPages != null && !mProgramPages.isEmpty()) {
            for (ProgramPage programPage : mProgramPages) {
                if (programPage.getPageIndex() == pageIndex) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
