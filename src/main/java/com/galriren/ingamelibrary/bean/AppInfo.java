/*
 * Keeps the SDK's display texts as plain strings behind a two-sided interface: each setter writes
 * one private field, and each read method returns one field with no change, no trimming and no
 * fallback. Because many read methods return the same field, one stored key can label several
 * screens at once. No setter calls another and no read method combines fields, so storing order
 * only matters when the same setter is called twice, where the later value wins.
 */
package com.galriren.ingamelibrary.bean;

/**
 * The language texts from getGameLanguage (GlobalState.loginInfo). NetUtil.parseGameLanguage
 * stores each key of data.language through its setter; every text starts as "", the value the
 * parser stores for a missing key.
 * <p>
 * The screens read these texts under their own names. Each read method returns the text of the
 * parsed key that names the same thing, e.g. getCloseText the "close" text, getPasswordHint the
 * "passWord" text, getEmptyUsernameTip the "ingameUsername is empty" text, getHideFloatTitleText /
 * ConfirmText / CancelText the "Whethertohide" / "hide" / "cancel" texts, the modify-user labels
 * (head, nickname, true name, id code, birthday) the keys userIocn, usernickName, userSureName,
 * carId and brithday, which the parser reads in that order. getBackText labels the control that
 * closes a page screen, the "closePage" text; the Twitter page labels it with
 * getTwitterButtonText, the "twitter" text. getServiceText labels the customer-service buttons, the "helpCenter" text; getIngameText the official-site item, the
 * "homePage" text; getBindUserText the profile editor's item, the "personaldetails" text;
 * getLogoutText the centre's logout, the "exit" text that the exit sheet confirms with. The native
 * bind screen's link offers the other mode: getSwitchToLoginText, shown while binding an existing
 * account, the "clickBindNew" text, getSwitchToBindText, shown while making a new one, the
 * "clickBindOld" text. getQuestNotFinishedText tells of a questionnaire already done, as its web
 * twin's getQuestionnaireDoneMsg does, the "submitted" text.
 * Where no key's name tells which text a read method wants (tips1 to tips56 carry no meaning in
 * their names, and e.g. getTitle or getLoginFailText match no key), the method keeps
 * its own text, "" unless set.
 */
public class AppInfo {
    /**
     * The fields from loginPage down to rechargeError are each written only by the setter that
     * carries their name and start as ""; a setter stores its argument as given, so a null
     * argument makes every read method of that field return null instead of "".
     */
    private String loginPage = "";
    /**
     * id is read only as the hint of the account, in-game id and username inputs, through
     * getAccountHint, getIngameIdHint and getUsernameHint.
     */
    private String id = "";
    private String suremessage = "";
    private String passWord = "";
    private String register = "";
    private String forgetPassword = "";
    private String loginIn = "";
    private String userAgreement = "";
    private String otherLoginType = "";
    private String announcement = "";
    private String close = "";
    private String suerPassword = "";
    private String email = "";
    private String phone = "";
    private String emailAndphone = "";
    private String changePassword = "";
    private String clickchange = "";
    /**
     * sendMessage is the send-code button text; it is a different field from sendmessage further
     * down, which differs only in letter case and has its own setter, setSendmessage.
     */
    private String sendMessage = "";
    private String newPassw = "";
    private String sureChange = "";
    private String sureBind = "";
    private String sure = "";
    private String money = "";
    private String topUp = "";
    private String server = "";
    private String twitter = "";
    private String homePage = "";
    private String unshare = "";
    private String share = "";
    private String helpCenter = "";
    private String exit = "";
    private String closePage = "";
    private String changeQuestion = "";
    private String phoneNumber = "";
    private String emailNumber = "";
    private String sumbit = "";
    private String historyLog = "";
    private String pleaseRead = "";
    private String pleaseReadPay = "";
    private String sureTopUp = "";
    private String userIocn = "";
    private String usernickName = "";
    private String userSureName = "";
    private String carId = "";
    private String brithday = "";
    private String modifieddata = "";
    private String bindingaccount = "";
    /**
     * agreement backs getAgreementText and is separate from userAgreement, which backs
     * getUserAgreementText, so the two agreement labels may carry different texts.
     */
    private String agreement = "";
    private String bindingphone = "";
    private String openidBinding = "";
    private String ingameBinding = "";
    private String bindingTyPe = "";
    private String pleasechoose = "";
    private String tips1 = "";
    private String tips2 = "";
    private String tips3 = "";
    private String tips4 = "";
    private String tips5 = "";
    private String tips6 = "";
    private String tips7 = "";
    private String tips8 = "";
    private String tips9 = "";
    private String tips10 = "";
    private String tips11 = "";
    private String tips12 = "";
    private String tips13 = "";
    private String tips14 = "";
    private String tips15 = "";
    private String tips16 = "";
    private String tips17 = "";
    private String tips18 = "";
    private String tips19 = "";
    private String tips20 = "";
    private String tips21 = "";
    private String tips22 = "";
    private String tips23 = "";
    private String tips24 = "";
    private String tips25 = "";
    private String tips26 = "";
    private String tips27 = "";
    private String tips28 = "";
    private String tips29 = "";
    private String tips30 = "";
    private String tips31 = "";
    private String tips32 = "";
    private String tips33 = "";
    private String tips34 = "";
    private String tips35 = "";
    private String tips36 = "";
    private String tips37 = "";
    private String tips38 = "";
    private String tips39 = "";
    private String tips40 = "";
    private String tips41 = "";
    private String tips42 = "";
    private String tips43 = "";
    private String tips44 = "";
    private String tips45 = "";
    private String tips46 = "";
    private String tips47 = "";
    private String tips48 = "";
    private String tips49 = "";
    private String tips50 = "";
    private String tips51 = "";
    private String tips52 = "";
    private String tips53 = "";
    private String tips54 = "";
    private String tips55 = "";
    private String tips56 = "";
    private String reward = "";
    private String clickBindNew = "";
    private String clickBindOld = "";
    private String personaldetails = "";
    private String newNotice = "";
    private String newsNotice = "";
    private String eventNotice = "";
    private String updateNotice = "";
    private String mainteNotice = "";
    private String questionDetail = "";
    private String questionList = "";
    private String reply = "";
    private String success = "";
    private String chouseServerList = "";
    private String chouseQuesitionType = "";
    private String upType = "";
    private String phoneandlibaryType = "";
    private String camera = "";
    private String returnquestion = "";
    private String whethertohide = "";
    private String hide = "";
    private String cancel = "";
    private String htmlIdIsEmpty = "";
    private String gameIdIsEmpty = "";
    private String pleaseChooseAgreement = "";
    private String serviceqIsError = "";
    private String servicecIsError = "";
    private String emailIsError = "";
    private String emailIsEmpty = "";
    private String phoneIsError = "";
    private String qExplainIsEmpty = "";
    private String qExplainIsLong = "";
    private String ingamePasswordIsError = "";
    private String ingameUsernameIsEmpty = "";
    private String ingamePasswordIsEmpty = "";
    private String ingameUsernameNotExist = "";
    private String confirmPasswordIsEmpty = "";
    private String ingameUsernameIsError = "";
    private String ingamePasswordIsIncorrectlyFormatted = "";
    private String confirmPasswordIsError = "";
    private String emailIsExist = "";
    private String phoneIsExist = "";
    private String ingameUsernameIsIncorrectlyFormatted = "";
    private String usernameIsBind = "";
    private String typeIsEmpty = "";
    private String codeIsEmpty = "";
    private String codeIsError = "";
    private String codeOutOfDate = "";
    private String nicknameLength3To30 = "";
    private String idcodeIsError = "";
    private String idcodeIsExist = "";
    private String faq = "";
    private String hiddenFloatingWindow = "";
    private String loginSuccess = "";
    private String registerSuccess = "";
    private String submitSuccess = "";
    private String multipleChoice = "";
    private String checkbox = "";
    private String questionsAndAnswers = "";
    private String pleaseSelectTheAmount = "";
    private String questionnaire = "";
    private String activationCodeExchange = "";
    private String activationCode = "";
    private String submitted = "";
    private String phoneIsEmpty = "";
    private String updateSuccess = "";
    private String gameCheckError = "";
    private String camerPawer = "";
    private String photosPawer = "";
    private String thisFeature = "";
    private String image = "";
    private String pleaseAnswerQuestion = "";
    private String answerQuestionLimit = "";
    /**
     * Distinct from sendMessage despite the same letters; setSendmessage writes here and leaves
     * getSendCodeText unchanged.
     */
    private String sendmessage = "";
    private String questsendmessage = "";
    private String authorization = "";
    private String haveread1 = "";
    private String haveread2 = "";
    private String haveread3 = "";
    private String privacypolicy = "";
    private String rechargeagreement = "";
    private String isBinding = "";
    private String rechargeError = "";

    /**
     * Unlike the block above, none of these fields has a setter; they are read only by the methods
     * after the last parsed read method, each of which returns its own one of them.
     */
    private String agreementWarning = "";
    private String andText = "";
    private String andTipText = "";
    private String buttonText = "";
    private String codeHint = "";
    private String confirmMessage = "";
    private String daysSuffix = "";
    private String deleteRewardConfirmText = "";
    private String descHint = "";
    private String emailOnlyHint = "";
    private String endText = "";
    private String exitTitleText = "";
    private String explainText = "";
    private String historyDetailHint = "";
    private String loginFailMsg = "";
    private String loginFailText = "";
    private String modifyContent = "";
    private String modifyDialogContent = "";
    private String name = "";
    private String noRewardText = "";
    private String otherPlaceErrorMessage = "";
    private String payDialogMessage = "";
    private String payStateMessage = "";
    private String phoneOnlyHint = "";
    private String primaryLanguage = "";
    private String registerTestText = "";
    private String rewardHistoryText = "";
    private String rightTitle = "";
    private String screenOffText = "";
    private String screenOnText = "";
    private String secondaryLanguage = "";
    private String serviceTip2Text = "";
    private String serviceTipText = "";
    private String serviceTitle = "";
    private String shareFailMsg = "";
    private String shareFailText = "";
    private String shareSuccessMsg = "";
    private String shareSuccessText = "";
    private String title = "";
    private String uploadPicText = "";

    public void setLoginPage(String loginPage) { this.loginPage = loginPage; }
    public void setId(String id) { this.id = id; }
    /**
     * Shares id with getIngameIdHint and getUsernameHint; after setId("Account") all three return
     * "Account", so a change to that key relabels the account, in-game id and username inputs
     * together.
     */
    public String getAccountHint() { return id; }
    public String getIngameIdHint() { return id; }
    public String getUsernameHint() { return id; }
    public void setSuremessage(String suremessage) { this.suremessage = suremessage; }
    /**
     * Fills both getPasswordHint and getPwdHint; setPassWord("Password") makes each of them return
     * "Password".
     */
    public void setPassWord(String passWord) { this.passWord = passWord; }
    public String getPasswordHint() { return passWord; }
    public String getPwdHint() { return passWord; }
    /**
     * The register key is both the register button text and the register screen's title, since
     * getRegisterText and getRegisterTitle return the same field.
     */
    public void setRegister(String register) { this.register = register; }
    public String getRegisterText() { return register; }
    public String getRegisterTitle() { return register; }
    /**
     * getForgetPasswordTitle and getForgetPwdText share this field, so the forgotten-password link
     * and that screen's title always match.
     */
    public void setForgetPassword(String forgetPassword) { this.forgetPassword = forgetPassword; }
    public String getForgetPasswordTitle() { return forgetPassword; }
    public String getForgetPwdText() { return forgetPassword; }
    /**
     * The login button and the login screen's title come from the one loginIn text through
     * getLoginText and getLoginTitle.
     */
    public void setLoginIn(String loginIn) { this.loginIn = loginIn; }
    public String getLoginText() { return loginIn; }
    public String getLoginTitle() { return loginIn; }
    public void setUserAgreement(String userAgreement) { this.userAgreement = userAgreement; }
    public String getUserAgreementText() { return userAgreement; }
    /**
     * Three read methods, getLoginOtherText, getOtherLoginText and getOtherText, all return
     * otherLoginType.
     */
    public void setOtherLoginType(String otherLoginType) { this.otherLoginType = otherLoginType; }
    public String getLoginOtherText() { return otherLoginType; }
    public String getOtherLoginText() { return otherLoginType; }
    public String getOtherText() { return otherLoginType; }
    /**
     * announcement serves both as the notice list's title and as the notice entry's text.
     */
    public void setAnnouncement(String announcement) { this.announcement = announcement; }
    public String getNoticeListTitle() { return announcement; }
    public String getNoticeText() { return announcement; }
    public void setClose(String close) { this.close = close; }
    public String getCloseText() { return close; }
    /**
     * suerPassword, spelled as the key, feeds getConfirmPasswordHint and getConfirmPwdHint.
     */
    public void setSuerPassword(String suerPassword) { this.suerPassword = suerPassword; }
    public String getConfirmPasswordHint() { return suerPassword; }
    public String getConfirmPwdHint() { return suerPassword; }
    /**
     * getEmailHint and getEmailLabel return the same email text, so an input's label and its hint
     * cannot differ.
     */
    public void setEmail(String email) { this.email = email; }
    public String getEmailHint() { return email; }
    public String getEmailLabel() { return email; }
    /**
     * Likewise the phone label and the phone hint share the phone field.
     */
    public void setPhone(String phone) { this.phone = phone; }
    public String getPhoneHint() { return phone; }
    public String getPhoneLabel() { return phone; }
    /**
     * getEmailAndPhoneHint and getEmailOrPhoneHint both return emailAndphone, which is separate
     * from the email-only and phone-only hints further down.
     */
    public void setEmailAndphone(String emailAndphone) { this.emailAndphone = emailAndphone; }
    public String getEmailAndPhoneHint() { return emailAndphone; }
    public String getEmailOrPhoneHint() { return emailAndphone; }
    /**
     * The change-password button text and that screen's title share changePassword.
     */
    public void setChangePassword(String changePassword) { this.changePassword = changePassword; }
    public String getModifyPwdText() { return changePassword; }
    public String getModifyPwdTitle() { return changePassword; }
    /**
     * clickchange is returned by both getSwitchAccountTypeText and getSwitchTypeText.
     */
    public void setClickchange(String clickchange) { this.clickchange = clickchange; }
    public String getSwitchAccountTypeText() { return clickchange; }
    public String getSwitchTypeText() { return clickchange; }
    public void setSendMessage(String sendMessage) { this.sendMessage = sendMessage; }
    public String getSendCodeText() { return sendMessage; }
    public void setNewPassw(String newPassw) { this.newPassw = newPassw; }
    public String getNewPasswordHint() { return newPassw; }
    public String getNewPwdHint() { return newPassw; }
    /**
     * sureChange backs getConfirmBtnText, getConfirmButtonText and getModifySureText; it is not
     * the sure field, so these three confirm labels follow the sureChange key and not the sure
     * key.
     */
    public void setSureChange(String sureChange) { this.sureChange = sureChange; }
    public String getConfirmBtnText() { return sureChange; }
    public String getConfirmButtonText() { return sureChange; }
    public String getModifySureText() { return sureChange; }
    /**
     * getSureButtonText reads sureBind, a third confirm text beside sureChange and sure.
     */
    public void setSureBind(String sureBind) { this.sureBind = sureBind; }
    public String getSureButtonText() { return sureBind; }
    /**
     * Four read methods return sure: after setSure("OK"), getConfirmText, getDialogOkText,
     * getPickerSubmitText and getPositiveText all give "OK".
     */
    public void setSure(String sure) { this.sure = sure; }
    public String getConfirmText() { return sure; }
    public String getDialogOkText() { return sure; }
    /**
     * The picker's submit label follows sure, not sumbit, so it can differ from getSubmitText.
     */
    public String getPickerSubmitText() { return sure; }
    public String getPositiveText() { return sure; }
    /**
     * money is read through getMoneyText alone.
     */
    public void setMoney(String money) { this.money = money; }
    public String getMoneyText() { return money; }
    /**
     * topUp backs getRechargeText; the recharge error text is the separate rechargeError field.
     */
    public void setTopUp(String topUp) { this.topUp = topUp; }
    public String getRechargeText() { return topUp; }
    public void setServer(String server) { this.server = server; }
    /**
     * twitter feeds both getTwitterText and getTwitterButtonText.
     */
    public void setTwitter(String twitter) { this.twitter = twitter; }
    public String getTwitterText() { return twitter; }
    public String getTwitterButtonText() { return twitter; }
    public void setHomePage(String homePage) { this.homePage = homePage; }
    public String getIngameText() { return homePage; }
    /**
     * The share sheet's cancel text reads unshare, not cancel, so setCancel does not change it.
     */
    public void setUnshare(String unshare) { this.unshare = unshare; }
    public String getShareCancelText() { return unshare; }
    /**
     * share is returned as the share sheet's title.
     */
    public void setShare(String share) { this.share = share; }
    public String getShareTitle() { return share; }
    public void setHelpCenter(String helpCenter) { this.helpCenter = helpCenter; }
    public String getServiceText() { return helpCenter; }
    public void setExit(String exit) { this.exit = exit; }
    public String getLogoutText() { return exit; }
    public String getExitConfirmText() { return exit; }
    public void setClosePage(String closePage) { this.closePage = closePage; }
    public String getBackText() { return closePage; }
    public void setChangeQuestion(String changeQuestion) { this.changeQuestion = changeQuestion; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public void setEmailNumber(String emailNumber) { this.emailNumber = emailNumber; }
    /**
     * sumbit, spelled as the key, backs getSubmitButtonText and getSubmitText.
     */
    public void setSumbit(String sumbit) { this.sumbit = sumbit; }
    public String getSubmitButtonText() { return sumbit; }
    public String getSubmitText() { return sumbit; }
    /**
     * historyLog labels the service-history entry through getServiceHistoryText.
     */
    public void setHistoryLog(String historyLog) { this.historyLog = historyLog; }
    public String getServiceHistoryText() { return historyLog; }
    public void setPleaseRead(String pleaseRead) { this.pleaseRead = pleaseRead; }
    public void setPleaseReadPay(String pleaseReadPay) { this.pleaseReadPay = pleaseReadPay; }
    public void setSureTopUp(String sureTopUp) { this.sureTopUp = sureTopUp; }
    public void setUserIocn(String userIocn) { this.userIocn = userIocn; }
    public String getHeadLabel() { return userIocn; }
    public void setUsernickName(String usernickName) { this.usernickName = usernickName; }
    public String getNicknameLabel() { return usernickName; }
    public void setUserSureName(String userSureName) { this.userSureName = userSureName; }
    public String getTrueNameLabel() { return userSureName; }
    public void setCarId(String carId) { this.carId = carId; }
    public String getIdCodeLabel() { return carId; }
    public void setBrithday(String brithday) { this.brithday = brithday; }
    public String getBirthLabel() { return brithday; }
    /**
     * modifieddata is the profile editor's title; its cancel text comes from cancel and its
     * confirm text from sureChange.
     */
    public void setModifieddata(String modifieddata) { this.modifieddata = modifieddata; }
    public String getModifyTitleText() { return modifieddata; }
    /**
     * bindingaccount is read as getBindVisitorText.
     */
    public void setBindingaccount(String bindingaccount) { this.bindingaccount = bindingaccount; }
    public String getBindVisitorText() { return bindingaccount; }
    public void setAgreement(String agreement) { this.agreement = agreement; }
    public String getAgreementText() { return agreement; }
    public void setBindingphone(String bindingphone) { this.bindingphone = bindingphone; }
    public void setOpenidBinding(String openidBinding) { this.openidBinding = openidBinding; }
    /**
     * ingameBinding is returned as the bind screen's title by getBindTitle.
     */
    public void setIngameBinding(String ingameBinding) { this.ingameBinding = ingameBinding; }
    public String getBindTitle() { return ingameBinding; }
    public void setBindingTyPe(String bindingTyPe) { this.bindingTyPe = bindingTyPe; }
    public void setPleasechoose(String pleasechoose) { this.pleasechoose = pleasechoose; }
    public void setTips1(String tips1) { this.tips1 = tips1; }
    public void setTips2(String tips2) { this.tips2 = tips2; }
    public void setTips3(String tips3) { this.tips3 = tips3; }
    public void setTips4(String tips4) { this.tips4 = tips4; }
    public void setTips5(String tips5) { this.tips5 = tips5; }
    public void setTips6(String tips6) { this.tips6 = tips6; }
    public void setTips7(String tips7) { this.tips7 = tips7; }
    public void setTips8(String tips8) { this.tips8 = tips8; }
    public void setTips9(String tips9) { this.tips9 = tips9; }
    public void setTips10(String tips10) { this.tips10 = tips10; }
    public void setTips11(String tips11) { this.tips11 = tips11; }
    public void setTips12(String tips12) { this.tips12 = tips12; }
    public void setTips13(String tips13) { this.tips13 = tips13; }
    public void setTips14(String tips14) { this.tips14 = tips14; }
    public void setTips15(String tips15) { this.tips15 = tips15; }
    public void setTips16(String tips16) { this.tips16 = tips16; }
    public void setTips17(String tips17) { this.tips17 = tips17; }
    public void setTips18(String tips18) { this.tips18 = tips18; }
    public void setTips19(String tips19) { this.tips19 = tips19; }
    public void setTips20(String tips20) { this.tips20 = tips20; }
    public void setTips21(String tips21) { this.tips21 = tips21; }
    public void setTips22(String tips22) { this.tips22 = tips22; }
    public void setTips23(String tips23) { this.tips23 = tips23; }
    public void setTips24(String tips24) { this.tips24 = tips24; }
    public void setTips25(String tips25) { this.tips25 = tips25; }
    public void setTips26(String tips26) { this.tips26 = tips26; }
    public void setTips27(String tips27) { this.tips27 = tips27; }
    public void setTips28(String tips28) { this.tips28 = tips28; }
    public void setTips29(String tips29) { this.tips29 = tips29; }
    public void setTips30(String tips30) { this.tips30 = tips30; }
    public void setTips31(String tips31) { this.tips31 = tips31; }
    public void setTips32(String tips32) { this.tips32 = tips32; }
    public void setTips33(String tips33) { this.tips33 = tips33; }
    public void setTips34(String tips34) { this.tips34 = tips34; }
    public void setTips35(String tips35) { this.tips35 = tips35; }
    public void setTips36(String tips36) { this.tips36 = tips36; }
    public void setTips37(String tips37) { this.tips37 = tips37; }
    public void setTips38(String tips38) { this.tips38 = tips38; }
    public void setTips39(String tips39) { this.tips39 = tips39; }
    public void setTips40(String tips40) { this.tips40 = tips40; }
    public void setTips41(String tips41) { this.tips41 = tips41; }
    public void setTips42(String tips42) { this.tips42 = tips42; }
    public void setTips43(String tips43) { this.tips43 = tips43; }
    public void setTips44(String tips44) { this.tips44 = tips44; }
    public void setTips45(String tips45) { this.tips45 = tips45; }
    public void setTips46(String tips46) { this.tips46 = tips46; }
    public void setTips47(String tips47) { this.tips47 = tips47; }
    public void setTips48(String tips48) { this.tips48 = tips48; }
    public void setTips49(String tips49) { this.tips49 = tips49; }
    public void setTips50(String tips50) { this.tips50 = tips50; }
    public void setTips51(String tips51) { this.tips51 = tips51; }
    public void setTips52(String tips52) { this.tips52 = tips52; }
    public void setTips53(String tips53) { this.tips53 = tips53; }
    public void setTips54(String tips54) { this.tips54 = tips54; }
    public void setTips55(String tips55) { this.tips55 = tips55; }
    public void setTips56(String tips56) { this.tips56 = tips56; }
    /**
     * getRewardText and getRewardTitle both return reward; getRewardHistoryText and
     * getNoRewardText read separate fields below.
     */
    public void setReward(String reward) { this.reward = reward; }
    public String getRewardText() { return reward; }
    public String getRewardTitle() { return reward; }
    public void setClickBindNew(String clickBindNew) { this.clickBindNew = clickBindNew; }
    public String getSwitchToLoginText() { return clickBindNew; }
    public void setClickBindOld(String clickBindOld) { this.clickBindOld = clickBindOld; }
    public String getSwitchToBindText() { return clickBindOld; }
    public void setPersonaldetails(String personaldetails) { this.personaldetails = personaldetails; }
    public String getBindUserText() { return personaldetails; }
    /**
     * The five notice tabs each read their own field, newNotice, newsNotice, eventNotice,
     * updateNotice and mainteNotice, so no two tabs share a text.
     */
    public void setNewNotice(String newNotice) { this.newNotice = newNotice; }
    public String getNewTabText() { return newNotice; }
    public void setNewsNotice(String newsNotice) { this.newsNotice = newsNotice; }
    public String getNewsTabText() { return newsNotice; }
    public void setEventNotice(String eventNotice) { this.eventNotice = eventNotice; }
    public String getEventTabText() { return eventNotice; }
    public void setUpdateNotice(String updateNotice) { this.updateNotice = updateNotice; }
    public String getUpdateTabText() { return updateNotice; }
    public void setMainteNotice(String mainteNotice) { this.mainteNotice = mainteNotice; }
    public String getMainteTabText() { return mainteNotice; }
    /**
     * questionDetail titles the history detail page; getHistoryDetailHint reads a separate field
     * further down.
     */
    public void setQuestionDetail(String questionDetail) { this.questionDetail = questionDetail; }
    public String getHistoryDetailTitle() { return questionDetail; }
    /**
     * questionList titles the history list.
     */
    public void setQuestionList(String questionList) { this.questionList = questionList; }
    public String getHistoryListTitle() { return questionList; }
    public void setReply(String reply) { this.reply = reply; }
    /**
     * success is read only through getSuccessTip, not for the login, register or submit success
     * messages, which have their own fields.
     */
    public void setSuccess(String success) { this.success = success; }
    public String getSuccessTip() { return success; }
    /**
     * chouseServerList, spelled as the key, backs getServerTypeText; the tip shown when no server
     * is chosen is servicecIsError.
     */
    public void setChouseServerList(String chouseServerList) { this.chouseServerList = chouseServerList; }
    public String getServerTypeText() { return chouseServerList; }
    /**
     * chouseQuesitionType backs getQuestionTypeText; the matching tip is serviceqIsError.
     */
    public void setChouseQuesitionType(String chouseQuesitionType) { this.chouseQuesitionType = chouseQuesitionType; }
    public String getQuestionTypeText() { return chouseQuesitionType; }
    /**
     * The head-picture sheet and the picture sheet share their title (upType), album
     * (phoneandlibaryType) and camera (camera) texts, so each pair of read methods here and below
     * returns one field.
     */
    public void setUpType(String upType) { this.upType = upType; }
    public String getHeadSheetTitle() { return upType; }
    public String getPicSheetTitle() { return upType; }
    public void setPhoneandlibaryType(String phoneandlibaryType) { this.phoneandlibaryType = phoneandlibaryType; }
    public String getHeadSheetAlbumText() { return phoneandlibaryType; }
    public String getPicSheetAlbumText() { return phoneandlibaryType; }
    public void setCamera(String camera) { this.camera = camera; }
    public String getHeadSheetCameraText() { return camera; }
    public String getPicSheetCameraText() { return camera; }
    public void setReturnquestion(String returnquestion) { this.returnquestion = returnquestion; }
    public void setWhethertohide(String whethertohide) { this.whethertohide = whethertohide; }
    public String getHideFloatTitleText() { return whethertohide; }
    public void setHide(String hide) { this.hide = hide; }
    public String getHideFloatConfirmText() { return hide; }
    /**
     * cancel is returned by eight read methods: getCancelText, getExitCancelText,
     * getHeadSheetCancelText, getHideFloatCancelText, getModifyCancelText, getNegativeText,
     * getPicSheetCancelText and getPickerCancelText; the share sheet's cancel is separate.
     */
    public void setCancel(String cancel) { this.cancel = cancel; }
    public String getCancelText() { return cancel; }
    public String getExitCancelText() { return cancel; }
    public String getHeadSheetCancelText() { return cancel; }
    public String getHideFloatCancelText() { return cancel; }
    public String getModifyCancelText() { return cancel; }
    public String getNegativeText() { return cancel; }
    public String getPicSheetCancelText() { return cancel; }
    public String getPickerCancelText() { return cancel; }
    public void setHtmlIdIsEmpty(String htmlIdIsEmpty) { this.htmlIdIsEmpty = htmlIdIsEmpty; }
    public void setGameIdIsEmpty(String gameIdIsEmpty) { this.gameIdIsEmpty = gameIdIsEmpty; }
    /**
     * pleaseChooseAgreement is the tip for an unchecked agreement, returned by both
     * getAgreementRequiredMsg and getAgreementTip.
     */
    public void setPleaseChooseAgreement(String pleaseChooseAgreement) { this.pleaseChooseAgreement = pleaseChooseAgreement; }
    public String getAgreementRequiredMsg() { return pleaseChooseAgreement; }
    public String getAgreementTip() { return pleaseChooseAgreement; }
    /**
     * serviceqIsError is returned by getSelectQuestionTip, and servicecIsError below by
     * getSelectServerTip.
     */
    public void setServiceqIsError(String serviceqIsError) { this.serviceqIsError = serviceqIsError; }
    public String getSelectQuestionTip() { return serviceqIsError; }
    public void setServicecIsError(String servicecIsError) { this.servicecIsError = servicecIsError; }
    public String getSelectServerTip() { return servicecIsError; }
    /**
     * Three names return emailIsError: getEmailFormatTip, getEmailInvalidMsg and
     * getInvalidEmailTip.
     */
    public void setEmailIsError(String emailIsError) { this.emailIsError = emailIsError; }
    public String getEmailFormatTip() { return emailIsError; }
    public String getEmailInvalidMsg() { return emailIsError; }
    public String getInvalidEmailTip() { return emailIsError; }
    /**
     * emailIsEmpty is kept apart from emailIsError, so an empty email and a malformed one get
     * different tips.
     */
    public void setEmailIsEmpty(String emailIsEmpty) { this.emailIsEmpty = emailIsEmpty; }
    public String getEmailEmptyTip() { return emailIsEmpty; }
    /**
     * getInvalidPhoneTip, getPhoneFormatTip and getPhoneInvalidMsg all return phoneIsError; the
     * empty-phone tip is phoneIsEmpty.
     */
    public void setPhoneIsError(String phoneIsError) { this.phoneIsError = phoneIsError; }
    public String getInvalidPhoneTip() { return phoneIsError; }
    public String getPhoneFormatTip() { return phoneIsError; }
    public String getPhoneInvalidMsg() { return phoneIsError; }
    public void setQExplainIsEmpty(String qExplainIsEmpty) { this.qExplainIsEmpty = qExplainIsEmpty; }
    /**
     * qExplainIsLong is the description-length tip, read through getDescLengthTip.
     */
    public void setQExplainIsLong(String qExplainIsLong) { this.qExplainIsLong = qExplainIsLong; }
    public String getDescLengthTip() { return qExplainIsLong; }
    public void setIngamePasswordIsError(String ingamePasswordIsError) { this.ingamePasswordIsError = ingamePasswordIsError; }
    /**
     * getAccountEmptyTip, getEmptyUsernameTip and getUsernameEmptyMsg all return
     * ingameUsernameIsEmpty.
     */
    public void setIngameUsernameIsEmpty(String ingameUsernameIsEmpty) { this.ingameUsernameIsEmpty = ingameUsernameIsEmpty; }
    public String getAccountEmptyTip() { return ingameUsernameIsEmpty; }
    public String getEmptyUsernameTip() { return ingameUsernameIsEmpty; }
    public String getUsernameEmptyMsg() { return ingameUsernameIsEmpty; }
    /**
     * Four read methods return ingamePasswordIsEmpty: getEmptyPasswordTip, getPasswordEmptyMsg,
     * getPasswordEmptyTip and getPwdEmptyTip.
     */
    public void setIngamePasswordIsEmpty(String ingamePasswordIsEmpty) { this.ingamePasswordIsEmpty = ingamePasswordIsEmpty; }
    public String getEmptyPasswordTip() { return ingamePasswordIsEmpty; }
    public String getPasswordEmptyMsg() { return ingamePasswordIsEmpty; }
    public String getPasswordEmptyTip() { return ingamePasswordIsEmpty; }
    public String getPwdEmptyTip() { return ingamePasswordIsEmpty; }
    public void setIngameUsernameNotExist(String ingameUsernameNotExist) { this.ingameUsernameNotExist = ingameUsernameNotExist; }
    /**
     * The empty confirm-password tip, returned through getConfirmPasswordEmptyMsg and
     * getEmptyConfirmPasswordTip.
     */
    public void setConfirmPasswordIsEmpty(String confirmPasswordIsEmpty) { this.confirmPasswordIsEmpty = confirmPasswordIsEmpty; }
    public String getConfirmPasswordEmptyMsg() { return confirmPasswordIsEmpty; }
    public String getEmptyConfirmPasswordTip() { return confirmPasswordIsEmpty; }
    public void setIngameUsernameIsError(String ingameUsernameIsError) { this.ingameUsernameIsError = ingameUsernameIsError; }
    /**
     * The password-format text is what the three password-length read methods return.
     */
    public void setIngamePasswordIsIncorrectlyFormatted(String ingamePasswordIsIncorrectlyFormatted) { this.ingamePasswordIsIncorrectlyFormatted = ingamePasswordIsIncorrectlyFormatted; }
    public String getPasswordLengthMsg() { return ingamePasswordIsIncorrectlyFormatted; }
    public String getPasswordLengthTip() { return ingamePasswordIsIncorrectlyFormatted; }
    public String getPwdLengthTip() { return ingamePasswordIsIncorrectlyFormatted; }
    /**
     * confirmPasswordIsError backs getPasswordMismatchMsg, getPasswordMismatchTip and
     * getPwdMismatchTip.
     */
    public void setConfirmPasswordIsError(String confirmPasswordIsError) { this.confirmPasswordIsError = confirmPasswordIsError; }
    public String getPasswordMismatchMsg() { return confirmPasswordIsError; }
    public String getPasswordMismatchTip() { return confirmPasswordIsError; }
    public String getPwdMismatchTip() { return confirmPasswordIsError; }
    public void setEmailIsExist(String emailIsExist) { this.emailIsExist = emailIsExist; }
    public void setPhoneIsExist(String phoneIsExist) { this.phoneIsExist = phoneIsExist; }
    /**
     * The username-format text is returned as getAccountLengthTip.
     */
    public void setIngameUsernameIsIncorrectlyFormatted(String ingameUsernameIsIncorrectlyFormatted) { this.ingameUsernameIsIncorrectlyFormatted = ingameUsernameIsIncorrectlyFormatted; }
    public String getAccountLengthTip() { return ingameUsernameIsIncorrectlyFormatted; }
    public void setUsernameIsBind(String usernameIsBind) { this.usernameIsBind = usernameIsBind; }
    public void setTypeIsEmpty(String typeIsEmpty) { this.typeIsEmpty = typeIsEmpty; }
    /**
     * codeIsEmpty is the empty-code tip; the code input's hint, getCodeHint, reads a different
     * field.
     */
    public void setCodeIsEmpty(String codeIsEmpty) { this.codeIsEmpty = codeIsEmpty; }
    public String getCodeEmptyTip() { return codeIsEmpty; }
    public void setCodeIsError(String codeIsError) { this.codeIsError = codeIsError; }
    public void setCodeOutOfDate(String codeOutOfDate) { this.codeOutOfDate = codeOutOfDate; }
    public void setNicknameLength3To30(String nicknameLength3To30) { this.nicknameLength3To30 = nicknameLength3To30; }
    public void setIdcodeIsError(String idcodeIsError) { this.idcodeIsError = idcodeIsError; }
    public void setIdcodeIsExist(String idcodeIsExist) { this.idcodeIsExist = idcodeIsExist; }
    /**
     * faq serves as both the FAQ entry's text and the FAQ page's title.
     */
    public void setFaq(String faq) { this.faq = faq; }
    public String getFaqText() { return faq; }
    public String getFaqTitle() { return faq; }
    /**
     * hiddenFloatingWindow backs getHideFloatText; the hide dialog's title, confirm and cancel
     * come from whethertohide, hide and cancel.
     */
    public void setHiddenFloatingWindow(String hiddenFloatingWindow) { this.hiddenFloatingWindow = hiddenFloatingWindow; }
    public String getHideFloatText() { return hiddenFloatingWindow; }
    public void setLoginSuccess(String loginSuccess) { this.loginSuccess = loginSuccess; }
    /**
     * registerSuccess is read as getRegisterSuccessTip; the general success field is not used for
     * it.
     */
    public void setRegisterSuccess(String registerSuccess) { this.registerSuccess = registerSuccess; }
    public String getRegisterSuccessTip() { return registerSuccess; }
    public void setSubmitSuccess(String submitSuccess) { this.submitSuccess = submitSuccess; }
    public void setMultipleChoice(String multipleChoice) { this.multipleChoice = multipleChoice; }
    public void setCheckbox(String checkbox) { this.checkbox = checkbox; }
    public void setQuestionsAndAnswers(String questionsAndAnswers) { this.questionsAndAnswers = questionsAndAnswers; }
    /**
     * pleaseSelectTheAmount is returned by getSelectItemTip.
     */
    public void setPleaseSelectTheAmount(String pleaseSelectTheAmount) { this.pleaseSelectTheAmount = pleaseSelectTheAmount; }
    public String getSelectItemTip() { return pleaseSelectTheAmount; }
    /**
     * questionnaire is returned by getQuestText.
     */
    public void setQuestionnaire(String questionnaire) { this.questionnaire = questionnaire; }
    public String getQuestText() { return questionnaire; }
    public void setActivationCodeExchange(String activationCodeExchange) { this.activationCodeExchange = activationCodeExchange; }
    public void setActivationCode(String activationCode) { this.activationCode = activationCode; }
    public void setSubmitted(String submitted) { this.submitted = submitted; }
    public String getQuestionnaireDoneMsg() { return submitted; }
    public String getQuestNotFinishedText() { return submitted; }
    /**
     * phoneIsEmpty backs getPhoneEmptyTip.
     */
    public void setPhoneIsEmpty(String phoneIsEmpty) { this.phoneIsEmpty = phoneIsEmpty; }
    public String getPhoneEmptyTip() { return phoneIsEmpty; }
    public void setUpdateSuccess(String updateSuccess) { this.updateSuccess = updateSuccess; }
    public void setGameCheckError(String gameCheckError) { this.gameCheckError = gameCheckError; }
    public void setCamerPawer(String camerPawer) { this.camerPawer = camerPawer; }
    public void setPhotosPawer(String photosPawer) { this.photosPawer = photosPawer; }
    public void setThisFeature(String thisFeature) { this.thisFeature = thisFeature; }
    public void setImage(String image) { this.image = image; }
    /**
     * pleaseAnswerQuestion is returned unchanged by getErrorTemplate; no text is substituted into
     * it here.
     */
    public void setPleaseAnswerQuestion(String pleaseAnswerQuestion) { this.pleaseAnswerQuestion = pleaseAnswerQuestion; }
    public String getErrorTemplate() { return pleaseAnswerQuestion; }
    /**
     * answerQuestionLimit is returned by getMaxSelectTip.
     */
    public void setAnswerQuestionLimit(String answerQuestionLimit) { this.answerQuestionLimit = answerQuestionLimit; }
    public String getMaxSelectTip() { return answerQuestionLimit; }
    public void setSendmessage(String sendmessage) { this.sendmessage = sendmessage; }
    public void setQuestsendmessage(String questsendmessage) { this.questsendmessage = questsendmessage; }
    public void setAuthorization(String authorization) { this.authorization = authorization; }
    /**
     * haveread1, haveread2 and haveread3 are the history status texts read by the orange, green
     * and gray status methods, in that order.
     */
    public void setHaveread1(String haveread1) { this.haveread1 = haveread1; }
    public String getHistoryOrangeStatusText() { return haveread1; }
    public void setHaveread2(String haveread2) { this.haveread2 = haveread2; }
    public String getHistoryGreenStatusText() { return haveread2; }
    public void setHaveread3(String haveread3) { this.haveread3 = haveread3; }
    public String getHistoryGrayStatusText() { return haveread3; }
    /**
     * getPrivacyPolicyText and getPrivacyText both return privacypolicy.
     */
    public void setPrivacypolicy(String privacypolicy) { this.privacypolicy = privacypolicy; }
    public String getPrivacyPolicyText() { return privacypolicy; }
    public String getPrivacyText() { return privacypolicy; }
    public void setRechargeagreement(String rechargeagreement) { this.rechargeagreement = rechargeagreement; }
    public void setIsBinding(String isBinding) { this.isBinding = isBinding; }
    /**
     * rechargeError is read under its own name through getRechargeError.
     */
    public void setRechargeError(String rechargeError) { this.rechargeError = rechargeError; }
    public String getRechargeError() { return rechargeError; }

    // Read methods whose text no parsed key names.
    public String getAgreementWarning() { return agreementWarning; }
    /**
     * getAndText and getAndTipText read two different fields.
     */
    public String getAndText() { return andText; }
    public String getAndTipText() { return andTipText; }
    public String getButtonText() { return buttonText; }
    public String getCodeHint() { return codeHint; }
    public String getConfirmMessage() { return confirmMessage; }
    public String getDaysSuffix() { return daysSuffix; }
    public String getDeleteRewardConfirmText() { return deleteRewardConfirmText; }
    public String getDescHint() { return descHint; }
    public String getEmailOnlyHint() { return emailOnlyHint; }
    public String getEndText() { return endText; }
    public String getExitTitleText() { return exitTitleText; }
    public String getExplainText() { return explainText; }
    public String getHistoryDetailHint() { return historyDetailHint; }
    /**
     * getLoginFailMsg and getLoginFailText read separate fields, as do the share fail and share
     * success pairs below, unlike the paired read methods above that share one field.
     */
    public String getLoginFailMsg() { return loginFailMsg; }
    public String getLoginFailText() { return loginFailText; }
    public String getModifyContent() { return modifyContent; }
    public String getModifyDialogContent() { return modifyDialogContent; }
    /**
     * getName returns its own name field, not the nickname or true-name label.
     */
    public String getName() { return name; }
    public String getNoRewardText() { return noRewardText; }
    public String getOtherPlaceErrorMessage() { return otherPlaceErrorMessage; }
    public String getPayDialogMessage() { return payDialogMessage; }
    public String getPayStateMessage() { return payStateMessage; }
    public String getPhoneOnlyHint() { return phoneOnlyHint; }
    /**
     * getPrimaryLanguage and getSecondaryLanguage each return their own field.
     */
    public String getPrimaryLanguage() { return primaryLanguage; }
    public String getRegisterTestText() { return registerTestText; }
    public String getRewardHistoryText() { return rewardHistoryText; }
    public String getRightTitle() { return rightTitle; }
    public String getScreenOffText() { return screenOffText; }
    public String getScreenOnText() { return screenOnText; }
    public String getSecondaryLanguage() { return secondaryLanguage; }
    /**
     * getServiceTip2Text and getServiceTipText read separate fields.
     */
    public String getServiceTip2Text() { return serviceTip2Text; }
    public String getServiceTipText() { return serviceTipText; }
    public String getServiceTitle() { return serviceTitle; }
    public String getShareFailMsg() { return shareFailMsg; }
    public String getShareFailText() { return shareFailText; }
    public String getShareSuccessMsg() { return shareSuccessMsg; }
    public String getShareSuccessText() { return shareSuccessText; }
    /**
     * getTitle returns title, a field of its own; no parsed key's text reaches it.
     */
    public String getTitle() { return title; }
    public String getUploadPicText() { return uploadPicText; }
}
