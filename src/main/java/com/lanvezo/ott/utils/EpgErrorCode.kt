/*
 * Parses the code out of error text shaped like message(code), either as an Int or as the raw
 * string, and builds such text from a message and an integer code. Blank input, "0" or text
 * without both parentheses gives 0 or an empty string. Any exception during parsing is logged and
 * also yields 0 or an empty string.
 */
package com.lanvezo.ott.utils

/**
 * EPG报错时，错误字符串中错误码的处理
 */
object EpgErrorCode {

  fun getErrorCode(errorMsg: String?): Int {
    var code = 0
    try {
      code = when {
        errorMsg.isNullOrBlank() -> {
          0
        }

        errorMsg == "0" -> {
          0
        }
        errorMsg.contains("(") && errorMsg.contains(")") -> {
          // The code is the slice between the first "(" and the first ")", so "Timeout(1234)"
          // gives 1234. Text that does not convert to an Int throws here, and the catch leaves
          // code at 0.
          val codeStr = errorMsg.substring(errorMsg.indexOf("(") + 1, errorMsg.indexOf(")"))
          codeStr.toInt()
        }
        else -> {
          0
        }
      }
    } catch (e: Exception) {
      LogUtils.error("EpgErrorCode", e.toString())
    }
    return code

  }


  fun convertErrorMsg(epgErrorCode: Int, epgErrorMsg: String): String {
    var errorCode = Math.abs(epgErrorCode).toString()
    errorCode = when {
      errorCode.isBlank() -> {
        ""
      }
      errorCode == "0" -> {
        ""
      }
      else -> {
        // Codes of one to three digits are zero-padded to four, so -12 becomes "0012". A zero code
        // gives "msg()".
        when (errorCode.length) {
          in 1..3 -> errorCode.padStart(4, '0')
          else -> errorCode
        }

      }
    }
    return "$epgErrorMsg($errorCode)"
  }

  fun getErrorCodeStr(errorMsg: String?): String {
    return try {
      when {
        errorMsg.isNullOrBlank() -> {
          ""
        }

        errorMsg == "0" -> {
          ""
        }
        errorMsg.contains("(") && errorMsg.contains(")") -> {
          errorMsg.substring(errorMsg.indexOf("(") + 1, errorMsg.indexOf(")"))
        }
        else -> {
          ""
        }
      }
    } catch (e: Exception) {
      LogUtils.error("EpgErrorCode", e.toString())
      ""
    }


  }
}
