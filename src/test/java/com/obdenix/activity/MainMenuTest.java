/*
 * Drives the main menu through the shared test base. Each test logs a rider in by phone number,
 * opens the menu and follows one entry. The checks cover the screen text, the activity on top,
 * fields on the app manager and saved preferences, and the commands the server recorded. The menu
 * helper is the common opening, and the later taps assume the screen it leaves behind.
 */
package com.obdenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdenix.manager.QAppMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main menu's entries against the stand-in server. */
public class MainMenuTest extends AppTestBase {

	/**
	 * Waits for the exit entry after tapping the menu, so the grid is showing before the test taps
	 * an entry in it.
	 */
	void menu(String phone) throws Exception {
		login(phone);
		see("[메뉴]");
		tap("메뉴");
		see("프로그램 종료");
	}

	@Test
	public void riderInfoPhoneNumberAndReportFigures() throws Exception {
		menu("01012345678");
		tap("기사 정보");
		see("충전금: 15000원");
		tap("확인");
		tap("번호 확인");
		see("010-1234-5678");
		tap("확인");
		tap("기사 보고서");
		see("<45,000 원>");
		assertEquals(QRiderReport.class, device.top().getClass());
	}

	@Test
	public void riderNoticesAndTheirDetail() throws Exception {
		menu("01012345678");
		tap("공지사항");
		see("보험 안내");
		tap("보험 안내");
		see("보험 갱신 기간입니다.");
	}

	@Test
	public void reportListSearchesByDatesAndKeepsColumnSizes() throws Exception {
		menu("01012345678");
		tap("정산 보고");
		see("[월별 조회]");
		// Splitting on '[' puts the text before the first bracket at index 0, so index 2 starts
		// inside the second bracketed label; the first is the monthly-search button. The test
		// depends on that order of labels on screen.
		String today = device.screen().split("\\[")[2].split("]")[0];
		tap(today);
		// Sets a start date more than seven days before the end date, which the next search
		// refuses with the seven-day message.
		device.date("2026-11-01");
		tap("OK");
		tap("조회");
		see("7일 이내로 선택해 주세요.");
		// Narrows the range to 2026-12-05 through 2026-12-11, which returns row 1003 and leaves
		// out the 역삼동 order.
		tap("2026-11-01");
		device.date("2026-12-05");
		tap("OK");
		tap(today);
		device.date("2026-12-11");
		tap("OK");
		tap("조회");
		see("1003 | 논현동 | 방배동 | 외상 | 25,000 | 한빛유통 | 3,000");
		assertFalse(device.screen().contains("역삼동"));

		tap("배차");
		see("변경컬럼 : 배차");
		tap("+");
		tap("저 장");
		// One plus and save moves the first column to 155, in memory and under
		// KEY_REPORT_COLUMN1_0 alike; later resizes give 160 and 165, so each adds 5 here.
		assertEquals(155, QAppMgr.g_AppMgr.m_ArReportColumnSize1[0]);
		assertEquals(155, RuntimeEnvironment.getApplication().getSharedPreferences("QtechPrefs", 0).getInt("KEY_REPORT_COLUMN1_0", 0));

		// a refused monthly search, and a new screen after a monthly one, keep the daily columns
		tap("2026-12-05");
		// Moves the start to 2026-12-12, after the end of 2026-12-11, so the monthly search below
		// is refused.
		device.date("2026-12-12");
		tap("OK");
		tap("월별 조회");
		see("시작일과 종료일이 잘못되었습니다.");
		resizeFirstColumn();
		assertEquals(160, QAppMgr.g_AppMgr.m_ArReportColumnSize1[0]);
		// A valid range, 2026-12-01 to 2026-12-12, lets the monthly view open; the resize after
		// reopening the screen must still reach the daily first column.
		tap("2026-12-12");
		device.date("2026-12-01");
		tap("OK");
		tap("월별 조회");
		see("현금건수");
		device.back();
		tap("정산 보고");
		see("[월별 조회]");
		resizeFirstColumn();
		assertEquals(165, QAppMgr.g_AppMgr.m_ArReportColumnSize1[0]);
	}

	void resizeFirstColumn() {
		tap("배차");
		tap("+");
		tap("저 장");
	}

	@Test
	public void bankReportSearchesByDates() throws Exception {
		menu("01012345678");
		tap("은행 보고");
		see("합계잔액");
		String today = device.screen().split("\\[")[2].split("]")[0];
		tap(today);
		device.date("2026-12-01");
		tap("OK");
		tap(today);
		device.date("2026-12-07");
		tap("OK");
		tap("조회");
		see("20261205 | 30,000 | 130,000 | 입금");
		assertFalse(device.screen().contains("20261208"));
	}

	@Test
	public void hotCashWithdrawsAndListsWithdrawals() throws Exception {
		menu("01012345678");
		tap("현금 관리");
		see("[즉시출금]");
		tap("즉시출금");
		see("30,000");
		tap("출금 신청");
		see("금액을 입력하세요");
		device.type("40000");
		tap("출금 신청");
		see("출금 가능금액이 아닙니다!");
		device.type("99999999999");
		tap("출금 신청");
		see("금액을 입력하세요");
		// Neither the over-limit amount nor the overlong one reached the server as command 11010.
		assertFalse(server.commands.contains(11010));
		device.type("12000");
		tap("출금 신청");
		see("12,000원 출금 신청되었습니다.");
		// 30,000 available before, less the 12,000 withdrawn, leaves 18,000.
		assertEquals(18000, QAppMgr.g_AppMgr.m_nPossibleMoney);
		tap("확인");
		String today = device.screen().split("\\[")[2].split("]")[0];
		tap(today);
		device.date("2026-12-01");
		tap("OK");
		tap("출금 내역");
		see("20261209 | 5,000 | 즉시출금");
	}

	@Test
	public void workOffEndsTheDayAndWorkOnStartsIt() throws Exception {
		menu("01012345678");
		tap("퇴근 보고");
		see("퇴근보고를 하시겠습니까?");
		tap("퇴근보고");
		see("홍길동님 퇴근 처리되었습니다. 프로그램을 종료합니다.");
		assertTrue(device.screen().contains("[취소]"));
		// After the work-off report, the first rider on the server is no longer marked as
		// attending.
		assertFalse(server.riders.get(0).attend());

		// A fresh app is needed to log in as the second rider, who starts off work and is asked to
		// report in.
		stopApp();
		freshApp();
		login("01098765432");
		see("출근 보고를 하시겠습니까?");
		tap("아니오");
		tap("메뉴");
		tap("출근 보고");
		see("출근보고를 하시겠습니까?");
		tap("출근보고");
		see("김철수님 출근 처리되었습니다.");
		assertTrue(QAppMgr.g_AppMgr.m_bAttend);
	}

	@Test
	public void settingsOpenFromTheMenu() throws Exception {
		menu("01012345678");
		tap("환경설정");
		see("최소 오더요금");
		assertEquals(QConfig.class, device.top().getClass());
	}

	@Test
	public void exitStopsTheServiceAndLeaves() throws Exception {
		menu("01012345678");
		device.pump(500);
		tap("프로그램 종료");
		see("프로그램을 종료하시겠습니까?");
		// Turns System.exit into a SecurityException that carries the status, so the JVM keeps
		// running. The empty permission check lets every other permission through.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			assertTrue(device.tap("종료"));
			shadowOf(Looper.getMainLooper()).idle();
			fail("the app leaves");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Puts the earlier security manager back even when an assertion fails, so later tests
			// do not run under this one.
			System.setSecurityManager(before);
		}
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		device.pump(500);
		// Command 3500 still arrives within the pump that follows the exit.
		assertTrue(server.commands.contains(3500));
	}
}
